/*
 * Holds two LabelBindings and an OverscrollRecyclerView, all final; the two labels are separate
 * objects, each with its own root and titleView.
 */
package databinding;

import androidx.viewbinding.ViewBinding;

import ru.talnefen.radio.ui.custom.OverscrollRecyclerView;

public final class TriPanelBinding implements ViewBinding {
    public final LabelBinding label;
    public final OverscrollRecyclerView recyclerView;
    public final LabelBinding secondLabel;

    public TriPanelBinding(LabelBinding label, OverscrollRecyclerView recyclerView, LabelBinding secondLabel) {
        this.label = label;
        this.recyclerView = recyclerView;
        this.secondLabel = secondLabel;
    }
}
