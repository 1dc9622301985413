/*
 * An AppCompat text view that restyles its text color, compound drawable tints, background and
 * pressed foreground from a LoadingState when ThemeManager calls applyTheme. It registers with
 * ThemeManager on inflate and attach and unregisters on detach. setTheme reads up to eight
 * keywords from the String tag and applies them in a fixed order, so later steps override earlier
 * ones where they touch the same property.
 */
package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

class ThemedTextView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatTextView(context, attrs, defStyleAttr), Themeable {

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
        var titleText = false
        var player = false
        var icon = false
        var mainSearchText = false
        var settingsRippleBg = false
        var pressedStateView = false
        var noneTheme = false
        var iosDrawables = false
        // Substring tests, so a tag like "titleText icon" sets both flags; each flag is read
        // independently.
        if (tag != null && tag is String) {
            val tags = tag as String
            titleText = tags.contains("titleText")
            player = tags.contains("player")
            icon = tags.contains("icon")
            mainSearchText = tags.contains("mainSearchText")
            settingsRippleBg = tags.contains("settingsRippleBg")
            pressedStateView = tags.contains("pressedStateView")
            noneTheme = tags.contains("noneTheme")
            iosDrawables = tags.contains("iosDrawables")
        }

        if (noneTheme) return
        // Color precedence is mainSearchText, then titleText, then the default onText; a tag with
        // both of the first two gets the search hint color.
        val textColor = ContextCompat.getColor(
            context, if (mainSearchText) {
                state.textColors.onSearchHint
            } else if (titleText) {
                state.textColors.onTitle
            } else {
                state.textColors.onText
            }
        )

        // player keeps whatever text color the view already has.
        if (!player) setTextColor(textColor)
        if (icon) {
            val imageTint = ContextCompat.getColor(context, state.textColors.onIcon)
            compoundDrawablesRelative.forEach {
                it?.colorFilter = PorterDuffColorFilter(imageTint, PorterDuff.Mode.SRC_ATOP)
            }
        }

        // Runs after the icon tint, so with both keywords the iOS color is what remains on the
        // drawables; null drawable slots are skipped by the safe call.
        if (iosDrawables) {
            val imageTintIos = ContextCompat.getColor(context, state.textColors.onIconIOS)
            compoundDrawablesRelative.forEach {
                it?.colorFilter = PorterDuffColorFilter(imageTintIos, PorterDuff.Mode.SRC_ATOP)
            }
        }


        if (settingsRippleBg) {
            background = ContextCompat.getDrawable(context, state.textColors.rippleSettings)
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
