package utils

import android.app.Activity
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.view.WindowCompat
import theme.AppTheme
import java.util.WeakHashMap

object SystemBarsHelper {

    /** Set where a screen lays out its own insets; the activity then leaves them alone. */
    var isInsetsHandlingDisabled = false

    /** Dark icons on the light theme's bars, light icons on the dark theme's, after [delayMs]. */
    fun applySystemBarsTheme(window: Window, theme: AppTheme, delayMs: Long) {
        runAfter(window, delayMs) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.isAppearanceLightStatusBars = theme == AppTheme.LIGHT
            controller.isAppearanceLightNavigationBars = theme == AppTheme.LIGHT
        }
    }

    fun setLightStatusBars(window: Window, light: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }

    /** The value last set on each window. */
    private val layoutFullscreen = WeakHashMap<Window, Boolean>()

    /**
     * Lets the content lie under the status and navigation bars. Setting it makes the window send
     * its insets again, and the activity's insets listener sets it: only a change is applied, or the
     * two would go on calling each other frame after frame.
     */
    fun setLayoutFullscreen(window: Window, fullscreen: Boolean) {
        if (layoutFullscreen.put(window, fullscreen) == fullscreen) return
        WindowCompat.setDecorFitsSystemWindows(window, !fullscreen)
    }

    /** Colours the navigation bar after [delayMs]; returns its colour until then. */
    @Suppress("DEPRECATION")
    fun setNavigationBarColor(color: Int, window: Window, delayMs: Long): Int {
        val previous = window.navigationBarColor
        runAfter(window, delayMs) { window.navigationBarColor = color }
        return previous
    }

    /** Colours the status bar after [delayMs]; returns its colour until then. */
    @Suppress("DEPRECATION")
    fun setStatusBarColor(color: Int, window: Window, delayMs: Long): Int {
        val previous = window.statusBarColor
        runAfter(window, delayMs) { window.statusBarColor = color }
        return previous
    }

    fun setLightStatusBar(window: Window, light: Boolean) = setLightStatusBars(window, light)

    fun setLightNavigationBar(window: Window, light: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = light
    }

    /** Multiplies the text size of every TextView under [group] by [factor] (the user's text size). */
    fun scaleTextSize(group: ViewGroup, depth: Int, factor: Float) {
        for (index in 0 until group.childCount) {
            when (val child = group.getChildAt(index)) {
                is TextView -> child.setTextSize(TypedValue.COMPLEX_UNIT_PX, child.textSize * factor)
                is ViewGroup -> scaleTextSize(child, depth + 1, factor)
            }
        }
    }

    /** The system splash screen API exists from Android 12 on. */
    fun isSplashScreenSupported(activity: Activity): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    private fun runAfter(window: Window, delayMs: Long, action: () -> Unit) {
        val decor: View = window.decorView
        if (delayMs > 0L) decor.postDelayed(action, delayMs) else action()
    }
}
