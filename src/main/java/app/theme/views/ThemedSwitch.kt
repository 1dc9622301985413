package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

/**
 * ThemeLayoutInflater creates every view with defStyleAttr 0; for a switch that would drop the
 * widget's default style, so 0 stands for the theme's `switchStyle`, as SwitchCompat itself uses.
 */
class ThemedSwitch(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : SwitchCompat(
    context, attrs, if (defStyleAttr == 0) androidx.appcompat.R.attr.switchStyle else defStyleAttr
), Themeable {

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

    /**
     * The text rules of ThemedTextView that apply to a label: case-sensitive substring flags on a
     * String tag; noneTheme leaves the view untouched, titleText takes the title colour instead of
     * the plain text colour, pressedStateView tints the foreground while pressed.
     */
    private fun setTheme(state: LoadingState) {
        var titleText = false
        var pressedStateView = false
        var noneTheme = false
        if (tag != null && tag is String) {
            val tags = tag as String
            titleText = tags.contains("titleText")
            pressedStateView = tags.contains("pressedStateView")
            noneTheme = tags.contains("noneTheme")
        }
        if (noneTheme) return
        setTextColor(
            ContextCompat.getColor(
                context, if (titleText) state.textColors.onTitle else state.textColors.onText
            )
        )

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
