/*
 * Groups a LabelBinding, an OverscrollRecyclerView and a ListItemBinding, all final and set once
 * by the constructor; it keeps no separate root field.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

public final class CategoryPanelBinding implements ViewBinding {
    public final LabelBinding label;
    public final OverscrollRecyclerView recyclerView;
    public final ListItemBinding listItem;

    public CategoryPanelBinding(LabelBinding label, OverscrollRecyclerView recyclerView, ListItemBinding listItem) {
        this.label = label;
        this.recyclerView = recyclerView;
        this.listItem = listItem;
    }

    /**
     * The recycler view serves as the root, so getRoot hands back the list itself rather than the
     * view of either nested binding.
     */
    @Override
    @NonNull
    public View getRoot() {
        return recyclerView;
    }
}
