/*
 * Swaps standard and AppCompat widget tags for themed subclasses during layout inflation. As a
 * LayoutInflater.Factory2, it matches the tag name exactly and builds the themed view with default
 * style attribute 0. Any other tag goes to the AppCompatDelegate, so AppCompat's own widget
 * substitution still applies.
 */
package app.theme

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import app.media.Logger2
import app.theme.views.ThemedButton
import app.theme.views.ThemedConstraintLayout
import app.theme.views.ThemedFrameLayout
import app.theme.views.ThemedImageView
import app.theme.views.ThemedLinearLayout
import app.theme.views.ThemedRadioButton
import app.theme.views.ThemedRelativeLayout
import app.theme.views.ThemedSeekBar
import app.theme.views.ThemedSwitch
import app.theme.views.ThemedTextView
import app.theme.views.ThemedView
import app.log.AppLogger

class ThemeLayoutInflater(val appCompatDelegate: AppCompatDelegate) : LayoutInflater.Factory2 {

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        AppLogger.tag("ThemeLayoutInflater")
        Logger2.d()

        // Matching is by exact string, so a tag written as a full class name such as
        // android.widget.TextView is not matched and falls through to the delegate.
        when (name) {
            "TextView" -> return ThemedTextView(context, attrs, 0)
            "FrameLayout" -> return ThemedFrameLayout(context, attrs, 0)
            "RelativeLayout" -> return ThemedRelativeLayout(context, attrs, 0)
            "LinearLayout" -> return ThemedLinearLayout(context, attrs, 0)
            "androidx.constraintlayout.widget.ConstraintLayout" -> return ThemedConstraintLayout(context, attrs, 0)
            "View" -> return ThemedView(context, attrs, 0)
            "ImageView" -> return ThemedImageView(context, attrs, 0)

            "androidx.appcompat.widget.AppCompatRadioButton" -> return ThemedRadioButton(context, attrs, 0)
            "androidx.appcompat.widget.AppCompatSeekBar" -> return ThemedSeekBar(context, attrs, 0)
            "androidx.appcompat.widget.AppCompatButton" -> return ThemedButton(context, attrs, 0)
            "androidx.appcompat.widget.SwitchCompat" -> return ThemedSwitch(context, attrs, 0)

        }


        // The delegate may return null for unknown names, which lets LayoutInflater fall back to
        // creating the view itself.
        return appCompatDelegate.createView(parent, name, context, attrs)
    }


    /**
     * The parentless Factory variant goes through the same mapping with a null parent.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return onCreateView(null, name, context, attrs)
    }


}
