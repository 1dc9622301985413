/*
 * An AppCompat image view that recolors its image and pressed foreground from a LoadingState each
 * time ThemeManager calls applyTheme. It registers with ThemeManager on inflate and attach and
 * unregisters on detach; setTheme reads keywords from its String tag to choose the tint.
 */
package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

class ThemedImageView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatImageView(context, attrs, defStyleAttr), Themeable {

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
        var icon = false
        var mainSearchIcon = false
        var noneTheme = false
        // Substring checks, so one tag can enable several keywords: "icon pressedStateView" gives
        // both the icon tint and the pressed tint.
        if (tag != null && tag is String) {
            val tags = tag as String
            pressedStateView = tags.contains("pressedStateView")
            icon = tags.contains("icon")
            mainSearchIcon = tags.contains("mainSearchIcon")
            noneTheme = tags.contains("noneTheme")
        }
        if (noneTheme) return
        // mainSearchIcon wins over icon; SRC_ATOP keeps the image's alpha and paints its visible
        // pixels in the theme color. With neither keyword the existing colorFilter is left
        // unchanged.
        if (mainSearchIcon) {
            colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, state.imageColors.onSearch), PorterDuff.Mode.SRC_ATOP
            )
        } else if (icon) {
            colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, state.imageColors.onIcon), PorterDuff.Mode.SRC_ATOP
            )
        }

        // Tints the foreground only for the pressed state, using state.pressedColor.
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
