/*
 * Groups an AppCompatButton, an OverscrollRecyclerView and a nested ListItemBinding as final
 * fields set only by the constructor; the nested item's views are reached through listItem.
 */
package databinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

public final class ListPanelBinding implements ViewBinding {
    public final AppCompatButton button;
    public final OverscrollRecyclerView recyclerView;
    public final ListItemBinding listItem;

    public ListPanelBinding(AppCompatButton button, OverscrollRecyclerView recyclerView, ListItemBinding listItem) {
        this.button = button;
        this.recyclerView = recyclerView;
        this.listItem = listItem;
    }
}
