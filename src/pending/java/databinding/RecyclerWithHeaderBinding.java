/*
 * Pairs an OverscrollRecyclerView with a nested ListItemBinding, both final and set only by the
 * constructor; the item's four views are reached through listItem.
 */
package databinding;

import androidx.viewbinding.ViewBinding;

import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

public final class RecyclerWithHeaderBinding implements ViewBinding {
    public final OverscrollRecyclerView recyclerView;
    public final ListItemBinding listItem;

    public RecyclerWithHeaderBinding(OverscrollRecyclerView recyclerView, ListItemBinding listItem) {
        this.recyclerView = recyclerView;
        this.listItem = listItem;
    }
}
