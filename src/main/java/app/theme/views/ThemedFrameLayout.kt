/*
 * A FrameLayout that, when ThemeManager calls applyTheme, paints its background with the onLayer
 * color and optionally tints its pressed foreground. It joins ThemeManager's listeners on inflate
 * and attach and leaves on detach.
 */
package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

class ThemedFrameLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), Themeable {

    override fun applyTheme(state: LoadingState) {
        setTheme(state)
    }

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

    private fun setTheme(state: LoadingState) {
        var pressedStateView = false
        var noneTheme = false
        // Keywords are substring tests on a String tag; with no tag both stay false, so the view
        // still gets the onLayer background.
        if (tag != null && tag is String) {
            val tags = tag as String
            pressedStateView = tags.contains("pressedStateView")
            noneTheme = tags.contains("noneTheme")
        }
        if (noneTheme) return
        // Applied on every theme pass unless noneTheme is set, replacing any background drawable
        // declared in the layout.
        setBackgroundColor(ContextCompat.getColor(context, state.layoutColors.onLayer))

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
