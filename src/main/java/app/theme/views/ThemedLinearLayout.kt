/*
 * A LinearLayout that recolors its background and pressed foreground from a LoadingState when
 * ThemeManager calls applyTheme; it registers on inflate and attach and unregisters on detach.
 * setTheme chooses among an iOS button tint, a search tint and the plain layer color from keywords
 * in the String tag.
 */
package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

class ThemedLinearLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr), Themeable {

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
        var searchBtnLayout = false
        var noneTheme = false
        var iosButtonsLayout = false
        // Each keyword is a substring test, so several can be set at once; the order of the checks
        // below decides which one wins.
        if (tag != null && tag is String) {
            val tags = tag as String
            pressedStateView = tags.contains("pressedStateView")
            searchBtnLayout = tags.contains("searchBtnLayout")
            noneTheme = tags.contains("noneTheme")
            iosButtonsLayout = tags.contains("iosButtonsLayout")
        }
        if (noneTheme) return

        // iosButtonsLayout tints the existing background and returns, so searchBtnLayout, onLayer
        // and the pressed tint are all skipped for it.
        if (iosButtonsLayout) {
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(context, state.layoutColors.onLayerIOS)
                )
            )
            return
        }

        // Tinting keeps the background drawable's shape and only changes its color, unlike
        // setBackgroundColor below, which swaps in a flat color.
        if (searchBtnLayout) {
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(context, state.layoutColors.onSearch)
                )
            )
        } else if (background != null) { // only recolor layouts that already have a background
            setBackgroundColor(ContextCompat.getColor(context, state.layoutColors.onLayer))
        }

        // Reached only when iosButtonsLayout is off; maps the pressed state to state.pressedColor.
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
