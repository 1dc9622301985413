package tracking

import app.media.Logger2
import timber.log.Timber

/**
 * Screen log lines, a front for [Logger2]: a screen tags its next line with its own name
 * ([tag]), or logs that it is shown ([logScreen]).
 */
object ScreenTracker {
    /** The tracker itself, under the name some screens reach it by (`ScreenTracker.tracker.tag(..)`). */
    val tracker: ScreenTracker get() = this

    fun tag(screen: String): Timber.Tree = Logger2.tag(screen)

    fun logScreen(screen: String) {
        Logger2.tag(screen)
        Logger2.log()
    }
}
