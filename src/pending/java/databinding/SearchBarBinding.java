/*
 * Holds a root LinearLayout, two TextViews, an ImageView and an androidx SearchView, all final and
 * set only by the constructor. ListWithPanelBinding and ListWithSearchBinding nest it and reach
 * these views through their searchBar field.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

public final class SearchBarBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView titleText;
    public final ImageView iconImage;
    public final SearchView searchView;
    public final TextView secondaryText;

    public SearchBarBinding(LinearLayout root, TextView titleText, ImageView iconImage, SearchView searchView, TextView secondaryText) {
        this.root = root;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.searchView = searchView;
        this.secondaryText = secondaryText;
    }
}
