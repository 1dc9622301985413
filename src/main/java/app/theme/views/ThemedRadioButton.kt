package app.theme.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import app.theme.LoadingState
import app.theme.ThemeManager
import app.theme.Themeable

/**
 * ThemeLayoutInflater creates every view with defStyleAttr 0; for a radio button that would drop the
 * widget's default style, so 0 stands for the theme's `radioButtonStyle`, as AppCompatRadioButton itself uses.
 */
class ThemedRadioButton(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatRadioButton(
    context, attrs, if (defStyleAttr == 0) androidx.appcompat.R.attr.radioButtonStyle else defStyleAttr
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
