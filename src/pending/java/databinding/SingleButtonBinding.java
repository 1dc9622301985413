package databinding;

import android.widget.Button;

import androidx.viewbinding.ViewBinding;

/**
 * Holds one Button, which is final and set only by the constructor.
 */
public final class SingleButtonBinding implements ViewBinding {
    public final Button button;

    public SingleButtonBinding(Button button) {
        this.button = button;
    }
}
