package screens

/** How a destination uses the status bar: under its own content (with light or dark icons), or not. */
enum class StatusBarContent {
    DEFAULT,
    FS_LIGHT_STATUS_BAR_CONTENT,
    FS_DARK_STATUS_BAR_CONTENT;

    fun isFullscreen(): Boolean = this != DEFAULT
}
