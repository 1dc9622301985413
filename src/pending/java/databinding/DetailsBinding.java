/*
 * Holds a root LinearLayout, two TextViews, an inner LinearLayout and a nested ListItemBinding,
 * all final and set only by the constructor.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class DetailsBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView titleText;
    public final TextView subtitleText;
    public final LinearLayout contentLayout;
    public final ListItemBinding listItem;

    public DetailsBinding(LinearLayout root, TextView titleText, TextView subtitleText, LinearLayout contentLayout, ListItemBinding listItem) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.listItem = listItem;
    }

    /**
     * Returns the outer LinearLayout, not contentLayout, which is a separate inner view of the
     * same type.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
