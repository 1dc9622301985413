/*
 * Pairs a plain TextView with an OverscrollRecyclerView and a nested SearchBarBinding; unlike
 * ListWithPanelBinding, it holds the text view directly rather than through a LabelBinding.
 */
package databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

public final class ListWithSearchBinding implements ViewBinding {
    public final TextView text;
    public final OverscrollRecyclerView recyclerView;
    public final SearchBarBinding searchBar;

    public ListWithSearchBinding(TextView text, OverscrollRecyclerView recyclerView, SearchBarBinding searchBar) {
        this.text = text;
        this.recyclerView = recyclerView;
        this.searchBar = searchBar;
    }
}
