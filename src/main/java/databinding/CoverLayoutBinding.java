/*
 * Holds the views of a cover layout and builds itself from an inflated view through bind, which
 * checks four required children in a fixed order and throws with the resource name of the first
 * one not found. A successful bind passes the same ConstraintLayout as both root and coverLayout,
 * so getRoot and getRandomCategoryRL then return one object. All three fields are final and set
 * only by the constructor.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.talnefen.radio.R;

public final class CoverLayoutBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView coverImage;
    public final ConstraintLayout coverLayout;

    public CoverLayoutBinding(ConstraintLayout root, ImageView coverImage, ConstraintLayout coverLayout) {
        this.root = root;
        this.coverImage = coverImage;
        this.coverLayout = coverLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /** The row's clickable area, the root layout: StationAdapter2 reads it under this name. */
    public ConstraintLayout getRandomCategoryRL() {
        return coverLayout;
    }

    public static CoverLayoutBinding bind(View view) {
        // optional view, not required for binding
        Guideline guideline = (Guideline)ViewBindings.findChildViewById(view, R.id.cover);
        // missingId moves to the next ID before each lookup, so at the throw it holds the first
        // one not found; for example, with cover1 and cover2 present but currently_subtitle
        // absent, the message names currently_subtitle.
        int missingId = R.id.cover1;
        ImageView coverImage = (ImageView)ViewBindings.findChildViewById(view, R.id.cover1);
        if (coverImage != null) {
            missingId = R.id.cover2;
            if ((RelativeLayout)ViewBindings.findChildViewById(view, R.id.cover2) != null) {
                missingId = R.id.currently_subtitle;
                if ((TextView)ViewBindings.findChildViewById(view, R.id.currently_subtitle) != null) {
                    // The passed view itself must be a ConstraintLayout; any other type throws
                    // ClassCastException here instead of the missing-view exception.
                    ConstraintLayout layout = (ConstraintLayout)view;
                    missingId = R.id.currently_title;
                    if ((TextView)ViewBindings.findChildViewById(view, R.id.currently_title) != null) {
                        return new CoverLayoutBinding(layout, coverImage, layout);
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(("Missing required view with ID: ").concat(resourceName));
    }
}
