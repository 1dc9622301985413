package screens

import ru.talnefen.radio.R

object StatusBarContentResolver {

    /** A display mode the window is in. */
    class Mode(private val enabled: Boolean) {
        fun isEnabled(): Boolean = enabled
    }

    /** The activity always draws edge to edge (MainActivity.onCreate), so full-screen destinations can use it. */
    val fullscreenMode = Mode(true)

    val lightMode = Mode(false)

    /** The paywalls draw their artwork under a status bar with light icons; other screens keep the bar. */
    fun resolve(destinationId: Int): StatusBarContent = when (destinationId) {
        R.id.onboarding_template, R.id.onboarding_template_alternate -> StatusBarContent.FS_LIGHT_STATUS_BAR_CONTENT
        else -> StatusBarContent.DEFAULT
    }
}
