/*
 * Groups a CategoriesRecyclerView with two nested bindings and stores all three as passed, without
 * null checks, exposing the recycler view as the root.
 */
package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import ru.talnefen.radio.ui.custom.CategoriesRecyclerView;

/**
 * recyclerView is the CategoriesRecyclerView subtype. viewHolder and counterPanel are nested
 * bindings, not views.
 */
public final class CategoriesBinding implements ViewBinding {
    public final CategoriesRecyclerView recyclerView;
    public final ViewHolderBinding viewHolder;
    public final CounterPanelBinding counterPanel;

    public CategoriesBinding(CategoriesRecyclerView recyclerView, ViewHolderBinding viewHolder, CounterPanelBinding counterPanel) {
        this.recyclerView = recyclerView;
        this.viewHolder = viewHolder;
        this.counterPanel = counterPanel;
    }

    @Override
    public View getRoot() {
        // The list doubles as root, so no separate container view is kept or returned.
        return recyclerView;
    }
}
