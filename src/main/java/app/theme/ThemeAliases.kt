package app.theme

/** ThemeManager's name for the app theme. */
typealias ThemeMode = theme.AppTheme

/** The Themed views' name for the app theme (not the list loading states of other packages). */
typealias LoadingState = theme.AppTheme
