/*
 * Holds a root LinearLayout and two TextViews, all final and set once by the constructor;
 * ListWithFooterBinding nests it as its searchHeader field.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SearchHeaderBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView titleText;
    public final TextView subtitleText;

    public SearchHeaderBinding(LinearLayout root, TextView titleText, TextView subtitleText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
