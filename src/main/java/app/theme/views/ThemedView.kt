/*
 * A plain View whose background and pressed foreground are recolored from a LoadingState's divider
 * colors when ThemeManager calls applyTheme. It registers with ThemeManager on inflate and attach
 * and unregisters on detach, and the keywords in its String tag choose which color applies.
 */
package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

class ThemedView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) :
    View(context, attrs, defStyleAttr), Themeable {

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
        var separateView = false
        var noneTheme = false
        var iosDivider = false
        // Keywords are substring tests; without a tag nothing below changes, since every step is
        // opt-in.
        if (tag != null && tag is String) {
            val tags = tag as String
            pressedStateView = tags.contains("pressedStateView")
            separateView = tags.contains("separateView")
            noneTheme = tags.contains("noneTheme")
            iosDivider = tags.contains("iosDivider")
        }
        if (noneTheme) return

        // iosDivider and separateView are independent ifs, so with both set the separateView color
        // is painted last and stays; with neither, the background is left as declared.
        if (iosDivider) {
            setBackgroundColor(ContextCompat.getColor(context, state.dividerColors.onBackgroundIOS))
        }

        if (separateView) {
            setBackgroundColor(ContextCompat.getColor(context, state.dividerColors.onBackgroundPlayler))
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
