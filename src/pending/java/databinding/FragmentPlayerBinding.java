/*
 * Each constructor takes its layout's concrete view types and stores them into the same fields,
 * which are typed as common supertypes: ViewGroup for the root, View for panelView and toggleView,
 * ImageView for actionImage. Callers read the fields without knowing which constructor built the
 * object, so a cast to a concrete type such as SwitchCompat or RelativeLayout holds only for
 * objects from the first constructor.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

// Shared by two layouts: one with a LinearLayout root, one with a ConstraintLayout root.
public final class FragmentPlayerBinding implements ViewBinding {
    public final ViewGroup root;
    public final View backgroundView;
    public final View panelView;
    public final TextView titleText;
    public final ImageView actionImage;
    public final ImageView coverImage;
    public final View toggleView;
    public final FrameLayout container;
    public final TextView subtitleText;

    /**
     * Used for the LinearLayout-rooted layout: panelView is a RelativeLayout, actionImage an
     * ImageButton, which is an ImageView subclass, and toggleView a SwitchCompat.
     */
    public FragmentPlayerBinding(LinearLayout root, View backgroundView, RelativeLayout panelView, TextView titleText, ImageButton actionImage, ImageView coverImage, SwitchCompat toggleView, FrameLayout container, TextView subtitleText) {
        this.root = root;
        this.backgroundView = backgroundView;
        this.panelView = panelView;
        this.titleText = titleText;
        this.actionImage = actionImage;
        this.coverImage = coverImage;
        this.toggleView = toggleView;
        this.container = container;
        this.subtitleText = subtitleText;
    }

    /**
     * Used for the ConstraintLayout-rooted layout, where panelView, actionImage and toggleView are
     * all ImageViews; its parameter order differs from the first constructor, with coverImage and
     * container right after the root.
     */
    public FragmentPlayerBinding(ConstraintLayout root, ImageView coverImage, FrameLayout container, View backgroundView, ImageView panelView, ImageView actionImage, ImageView toggleView, TextView titleText, TextView subtitleText) {
        this.root = root;
        this.coverImage = coverImage;
        this.container = container;
        this.backgroundView = backgroundView;
        this.panelView = panelView;
        this.actionImage = actionImage;
        this.toggleView = toggleView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }
}
