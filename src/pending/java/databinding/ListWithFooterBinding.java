/*
 * Groups a LabelBinding, an OverscrollRecyclerView and a SearchHeaderBinding as final fields; two
 * of the three are bindings, so their views are read through label and searchHeader rather than
 * directly.
 */
package databinding;

import androidx.viewbinding.ViewBinding;

import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

public final class ListWithFooterBinding implements ViewBinding {
    public final LabelBinding label;
    public final OverscrollRecyclerView recyclerView;
    public final SearchHeaderBinding searchHeader;

    public ListWithFooterBinding(LabelBinding label, OverscrollRecyclerView recyclerView, SearchHeaderBinding searchHeader) {
        this.label = label;
        this.recyclerView = recyclerView;
        this.searchHeader = searchHeader;
    }
}
