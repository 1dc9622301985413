/*
 * Holds a LinearLayout root and two Buttons, each final and set once by the constructor, with
 * getRoot returning that root.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class TwoButtonBinding implements ViewBinding {
    public final LinearLayout root;
    public final Button firstButton;
    public final Button secondButton;

    /**
     * Both button parameters are Buttons, so swapped arguments compile without error.
     */
    public TwoButtonBinding(LinearLayout root, Button firstButton, Button secondButton) {
        this.root = root;
        // Fields follow argument position: the second argument becomes firstButton and the third
        // becomes secondButton.
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
