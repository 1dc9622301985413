/*
 * When the theme-switch animation ends, clears the snapshot flag. If the fragment still has a
 * view, it also hides the overlay image, resyncs the theme switch and description, and moves
 * accessibility focus to the theme row.
 */
package app.fragment.callbacks

import android.animation.Animator
import android.view.View
import android.view.accessibility.AccessibilityEvent
import views.ViewUtils
import ru.talnefen.radio.databinding.FragmentSettingsBinding
import ru.talnefen.radio.ui.fragments.SettingsFragment

class ThemeAnimationListener(
    val fragment: SettingsFragment,
    val binding: FragmentSettingsBinding
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // The flag is cleared before the view check so it resets even when the fragment's view is
        // gone.
        ViewUtils.viewSnapshotActivated = false
        if (fragment.view != null) {
            binding.translucentBackground.setImageDrawable(null)
            binding.translucentBackground.visibility = View.GONE

            // Sync with the final theme preference
            binding.themeSwitch.isChecked = fragment.isDarkTheme
            fragment.updateThemeDescription()

            binding.settingsThemeLL.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
