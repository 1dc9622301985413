/*
 * A ConstraintLayout that recolors its background and pressed foreground from a LoadingState when
 * ThemeManager calls applyTheme, registering on inflate and attach and unregistering on detach.
 * Keywords in its String tag pick the variant.
 */
package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

class ThemedConstraintLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr), Themeable {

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
        var playerMini = false
        var noneTheme = false
        // Tag keywords are substring matches; "noneTheme" anywhere in the tag makes setTheme do
        // nothing.
        if (tag != null && tag is String) {
            val tags = tag as String
            pressedStateView = tags.contains("pressedStateView")
            playerMini = tags.contains("playerMini")
            noneTheme = tags.contains("noneTheme")
        }
        if (noneTheme) return
        // playerMini swaps in a drawable resource, replacing the background outright; otherwise
        // the background becomes a flat onLayer color.
        if (playerMini) {
            background = ContextCompat.getDrawable(context, state.layoutColors.onRounded)
        } else {
            setBackgroundColor(ContextCompat.getColor(context, state.layoutColors.onLayer))
        }
        // Only the pressed state is mapped, to state.pressedColor, in the foreground tint.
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
