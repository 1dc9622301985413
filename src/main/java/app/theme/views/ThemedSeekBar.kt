package app.theme.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

/**
 * ThemeLayoutInflater creates every view with defStyleAttr 0; for a seek bar that would drop the
 * widget's default style, so 0 stands for the theme's `seekBarStyle`, as AppCompatSeekBar itself uses.
 */
class ThemedSeekBar(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatSeekBar(
    context, attrs, if (defStyleAttr == 0) androidx.appcompat.R.attr.seekBarStyle else defStyleAttr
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

    private fun setTheme(state: LoadingState) {
        var pressedStateView = false
        var noneTheme = false
        if (tag != null && tag is String) {
            val tags = tag as String
            pressedStateView = tags.contains("pressedStateView")
            noneTheme = tags.contains("noneTheme")
        }
        if (noneTheme) return
        // The thumb and the played part take the icon colour; the track behind keeps its XML tint.
        val tint = ColorStateList.valueOf(ContextCompat.getColor(context, state.imageColors.onIcon))
        thumbTintList = tint
        progressTintList = tint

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
