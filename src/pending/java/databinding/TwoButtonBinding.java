package databinding;

import android.widget.Button;

import androidx.viewbinding.ViewBinding;

public final class TwoButtonBinding implements ViewBinding {
    public final Button firstButton;
    public final Button secondButton;

    /**
     * Both parameters are Buttons, so swapped arguments compile without error.
     */
    public TwoButtonBinding(Button firstButton, Button secondButton) {
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
