package app.callbacks

import app.theme.ThemeManager
import theme.AppTheme

/**
 * Posted to the main looper by ThemeManager.setTheme when the theme is set off the main thread:
 * delivers [theme] to the registered listeners there, as setTheme does itself on the main thread.
 * [kind] is the lambda number of the merged runnable class; 6 (deliver a theme) is the one here.
 */
class ApplyThemeRunnable(private val theme: AppTheme, val kind: Int) : Runnable {
    override fun run() {
        for (listenerRef in ThemeManager.listeners) {
            listenerRef.get()?.applyTheme(theme)
        }
    }
}
