/*
 * Builds a label binding from an inflated view: bind passes panel_back and then panel_title with
 * the view to ViewBindings.a, checks each result against null, and keeps the view itself and the
 * title. When a result is null it throws with the resource name of that ID.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.talnefen.radio.R;

public final class LabelBinding implements ViewBinding {
    public final View root;
    public final View titleView;

    public LabelBinding(View root, View titleView) {
        this.root = root;
        this.titleView = titleView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static LabelBinding bind(View view) {
        // missingId tracks the ID being checked, so if the panel_back result is null the message
        // names panel_back and panel_title is never checked.
        int missingId = R.id.panel_back;
        if ((ImageView)ViewBindings.a(R.id.panel_back, view) != null) {
            missingId = R.id.panel_title;
            TextView title = (TextView)ViewBindings.a(R.id.panel_title, view);
            if (title != null) {
                // The panel_back result is checked but not stored; the cast requires the view to
                // be a ConstraintLayout and throws ClassCastException otherwise, though the field
                // keeps it as a plain View.
                return new LabelBinding((ConstraintLayout)view, title);
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(("Missing required view with ID: ").concat(resourceName));
    }
}
