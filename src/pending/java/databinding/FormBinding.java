/*
 * Holds two EditTexts, two TextViews, a Button, a nested ListItemBinding and a root LinearLayout,
 * all final and set once by the constructor. The constructor puts listItem before the inputs and
 * each EditText before its TextView, so callers must pass the arguments in that order, since the
 * two EditTexts and the two TextViews have matching types and a swap would still compile.
 */
package databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding {
    public final LinearLayout root;
    public final ListItemBinding listItem;
    public final EditText firstInput;
    public final TextView firstLabel;
    public final EditText secondInput;
    public final TextView secondLabel;
    public final Button submitButton;

    public FormBinding(LinearLayout root, ListItemBinding listItem, EditText firstInput, TextView firstLabel, EditText secondInput, TextView secondLabel, Button submitButton) {
        this.root = root;
        this.listItem = listItem;
        this.firstInput = firstInput;
        this.firstLabel = firstLabel;
        this.secondInput = secondInput;
        this.secondLabel = secondLabel;
        this.submitButton = submitButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
