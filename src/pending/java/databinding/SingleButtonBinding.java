package databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the root and one Button, which are final and set only by the constructor.
 */
public final class SingleButtonBinding implements ViewBinding {
    public final LinearLayout root;
    public final Button button;

    public SingleButtonBinding(LinearLayout root, Button button) {
        this.root = root;
        this.button = button;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
