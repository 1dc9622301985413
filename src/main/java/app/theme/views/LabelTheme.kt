package app.theme.views

import android.content.res.ColorStateList
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.theme.LoadingState

/**
 * The text rules of ThemedTextView that apply to a label (ThemedRadioButton, ThemedSwitch):
 * case-sensitive substring flags on a String tag; noneTheme leaves the view untouched, titleText
 * takes the title colour instead of the plain text colour, pressedStateView tints the foreground
 * while pressed.
 */
internal fun CompoundButton.applyLabelTheme(state: LoadingState) {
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
