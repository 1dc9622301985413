/*
 * Holds a root FrameLayout and one TextView, both final and set only by the constructor; getRoot
 * returns the root typed as FrameLayout, so callers need no cast.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FrameLayoutBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView text;

    public FrameLayoutBinding(FrameLayout root, TextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
