package app.theme.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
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
        applyLabelTheme(state)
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
}
