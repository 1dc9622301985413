/*
 * An AppCompat button that restyles itself from a LoadingState whenever ThemeManager calls
 * applyTheme. It registers with ThemeManager on inflate and on attach and unregisters on detach,
 * and setTheme reads keywords from a String tag to decide which parts to recolor.
 */
package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

class ThemedButton(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatButton(context, attrs, defStyleAttr), Themeable {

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

    /**
     * Registration also happens here, so the button is listening before it first reaches a window.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ThemeManager.addListener(this)
    }

    private fun setTheme(state: LoadingState) {
        var noneTheme = false
        var textSizeBtn = false
        var pressedStateView = false
        // Each flag is a substring test on the tag, so one tag such as "textSizeBtn
        // pressedStateView" turns on several; a missing or non-String tag leaves all of them
        // false.
        if (tag != null && tag is String) {
            val tags = tag as String
            noneTheme = tags.contains("noneTheme")
            textSizeBtn = tags.contains("textSizeBtn")
            pressedStateView = tags.contains("pressedStateView")
        }
        if (noneTheme) return
        val activeColor = ContextCompat.getColor(context, state.buttonColors.onActiveTint)
        val inactiveColor = ContextCompat.getColor(context, state.buttonColors.onInactiveTint)
        // Maps only the pressed state to state.pressedColor as the foreground tint.
        if (pressedStateView) {
            foregroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed)),
                intArrayOf(
                    ContextCompat.getColor(context, state.pressedColor)
                )
            )
        }

        if (textSizeBtn) {
            // Activation is read only while the theme is applied, so toggling isActivated later
            // needs another applyTheme to swap background and text color.
            if (isActivated) {
                setBackgroundResource(state.buttonColors.activeBackground)
                setTextColor(activeColor)
            } else {
                setBackgroundResource(state.buttonColors.inactiveBackground)
                setTextColor(inactiveColor)
            }
        }
    }
}
