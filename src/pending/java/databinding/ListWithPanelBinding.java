/*
 * Groups a LabelBinding, an OverscrollRecyclerView and a SearchBarBinding, all final and set once
 * by the constructor; the search bar's views are read through searchBar.
 */
package databinding;

import androidx.viewbinding.ViewBinding;

import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

public final class ListWithPanelBinding implements ViewBinding {
    public final LabelBinding label;
    public final OverscrollRecyclerView recyclerView;
    public final SearchBarBinding searchBar;

    public ListWithPanelBinding(LabelBinding label, OverscrollRecyclerView recyclerView, SearchBarBinding searchBar) {
        this.label = label;
        this.recyclerView = recyclerView;
        this.searchBar = searchBar;
    }
}
