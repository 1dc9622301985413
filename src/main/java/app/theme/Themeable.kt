package app.theme

/**
 * A view that follows the app theme: ThemeManager calls [applyTheme] on every registered one
 * when the theme changes (on the main thread). Also reached as [ThemeListener].
 */
interface Themeable {
    fun applyTheme(state: LoadingState)
}

/** ThemeManager's name for [Themeable]: the Themed views register themselves as listeners. */
typealias ThemeListener = Themeable
