/*
 * Holds a root ConstraintLayout, a TextView, a Button and a nested ListItemBinding, all final and
 * set only by the constructor. The nested binding is kept as an object, so its views are reached
 * through listItem rather than as fields here.
 */
package databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ButtonRowBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView text;
    public final ListItemBinding listItem;
    public final Button button;

    public ButtonRowBinding(ConstraintLayout root, TextView text, ListItemBinding listItem, Button button) {
        this.root = root;
        this.text = text;
        this.listItem = listItem;
        this.button = button;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
