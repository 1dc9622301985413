/*
 * A RelativeLayout that restyles its background and pressed foreground from a LoadingState
 * whenever ThemeManager calls applyTheme, joining ThemeManager on inflate and attach and leaving
 * on detach. Keywords in the String tag select an iOS color, a ripple drawable or the default
 * layer color.
 */
package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

class ThemedRelativeLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr), Themeable {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeManager.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ThemeManager.removeListener(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ThemeManager.addListener(this)
    }

    override fun applyTheme(state: LoadingState) {
        setTheme(state)
    }

    private fun setTheme(state: LoadingState) {
        var pressedStateView = false
        var personalSettingsRippleBg = false
        var noneTheme = false
        var iosBackground = false
        // Substring matches on the tag; with no tag every flag is false and the default onLayer
        // branch runs.
        if (tag != null && tag is String) {
            val tags = tag as String
            pressedStateView = tags.contains("pressedStateView")
            personalSettingsRippleBg = tags.contains("personalSettingsRippleBg")
            noneTheme = tags.contains("noneTheme")
            iosBackground = tags.contains("iosBackground")
        }
        if (noneTheme) return

        // iosBackground returns right after painting, so the ripple, onLayer and pressed-tint
        // steps never run for it.
        if (iosBackground) {
            setBackgroundColor(ContextCompat.getColor(context, state.layoutColors.onBackgroundIOS))
            return
        }

        if (personalSettingsRippleBg) {
            // Uses a drawable resource id directly rather than a color, so the ripple replaces the
            // whole background.
            setBackgroundResource(state.layoutColors.ripple)
        } else {
            setBackgroundColor(ContextCompat.getColor(context, state.layoutColors.onLayer))
        }

        if (pressedStateView) {
            foregroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed)),
                intArrayOf(
                    ContextCompat.getColor(context, state.pressedColor)
                )
            )
        }

    }
}
