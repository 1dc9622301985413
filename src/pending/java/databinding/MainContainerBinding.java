/*
 * Holds a root ConstraintLayout, a FragmentContainerView, an inner LinearLayout and a nested
 * NavigationBinding, all final and set only by the constructor. The constructor takes them in that
 * order, so the fragment container comes before the content layout.
 */
package databinding;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class MainContainerBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FragmentContainerView fragmentContainer;
    public final LinearLayout contentLayout;
    public final NavigationBinding navigation;

    public MainContainerBinding(ConstraintLayout root, FragmentContainerView fragmentContainer, LinearLayout contentLayout, NavigationBinding navigation) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
        this.contentLayout = contentLayout;
        this.navigation = navigation;
    }
}
