/*
 * Holds a root ConstraintLayout, an inner content layout, two images and two plain views, all
 * final and set only by the constructor, with no bind method. Besides getRoot, it exposes the
 * views through getters under other names.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ThreePanelBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout contentLayout;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final View firstView;
    public final View secondView;

    public ThreePanelBinding(ConstraintLayout root, ConstraintLayout contentLayout, ImageView firstImage, ImageView secondImage, View firstView, View secondView) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    // The names StationAdapter2 reads the views under.
    public ConstraintLayout getRootLayout() {
        return root;
    }

    public ImageView getImageView() {
        return firstImage;
    }

    public ImageView getSecondaryImage() {
        return secondImage;
    }

    /**
     * Maps to firstView, as getFooterView maps to secondView, so the getters follow the field
     * order.
     */
    public View getDividerView() {
        return firstView;
    }

    public View getFooterView() {
        return secondView;
    }
}
