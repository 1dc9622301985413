/*
 * Wraps a single root View, which is final and set only by the constructor.
 */
package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ViewHolderBinding implements ViewBinding {
    public final View root;

    public ViewHolderBinding(View root) {
        this.root = root;
    }
}
