/*
 * Holds four plain View fields that different layouts fill with views of different types, and bind
 * builds one from an inflated RelativeLayout. Each constructor takes one layout's concrete types
 * and maps them onto mainView, layoutView, contentView and extraView, and getRoot returns
 * mainView. Since the fields are plain View, a caller must know which constructor or bind produced
 * the object before casting a field to a concrete type.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.talnefen.radio.R;

// Shared by several layouts; each constructor fills the four views of one of them.
public final class ListItemBinding implements ViewBinding {
    public final View mainView;
    public final View layoutView;
    public final View contentView;
    public final View extraView;

    public ListItemBinding(View mainView, View layoutView, View contentView, View extraView) {
        this.mainView = mainView;
        this.layoutView = layoutView;
        this.contentView = contentView;
        this.extraView = extraView;
    }

    /**
     * Parameter order differs from the field order: the LinearLayout comes first, and the button,
     * stored as mainView and thus returned by getRoot, comes third.
     */
    public ListItemBinding(LinearLayout layoutView, TextView contentView, AppCompatButton mainView, TextView extraView) {
        this.layoutView = layoutView;
        this.contentView = contentView;
        this.mainView = mainView;
        this.extraView = extraView;
    }

    public ListItemBinding(CardView card, AppCompatButton mainView, AppCompatButton secondButton, View layoutView, RecyclerView extraView, TextView text, View contentView) {
        this.mainView = mainView;
        this.layoutView = layoutView;
        this.extraView = extraView;
        this.contentView = contentView;
    }

    /**
     * Here the ConstraintLayout is mainView, so it becomes the root, and the ImageView is stored
     * as contentView.
     */
    public ListItemBinding(ConstraintLayout mainView, ImageView contentView, View layoutView, TextView extraView) {
        this.mainView = mainView;
        this.contentView = contentView;
        this.layoutView = layoutView;
        this.extraView = extraView;
    }

    @Override
    public View getRoot() {
        return mainView;
    }

    public static ListItemBinding bind(View view) {
        // missingId moves to the next ID before each check, so the exception names the first ID
        // whose result is null; for example, with button and item_layout present but item_title
        // absent, the message names item_title. The button result is checked but not stored.
        int missingId = R.id.button;
        if ((ImageView)ViewBindings.a(R.id.button, view) != null) {
            missingId = R.id.item_layout;
            LinearLayout itemLayout = (LinearLayout)ViewBindings.a(R.id.item_layout, view);
            if (itemLayout != null) {
                missingId = R.id.item_title;
                TextView itemTitle = (TextView)ViewBindings.a(R.id.item_title, view);
                if (itemTitle != null) {
                    missingId = R.id.panel_tv_text_view;
                    TextView panelText = (TextView)ViewBindings.a(R.id.panel_tv_text_view, view);
                    if (panelText != null) {
                        // The view itself is cast to RelativeLayout and becomes mainView, and the
                        // other three go to layoutView, contentView and extraView; only the
                        // four-View constructor accepts these argument types.
                        return new ListItemBinding((RelativeLayout)view, itemLayout, itemTitle, panelText);
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(("Missing required view with ID: ").concat(resourceName));
    }
}
