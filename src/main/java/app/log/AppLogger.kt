package app.log

import app.media.Logger2
import timber.log.Timber

/** Holds the app's logger; `AppLogger.logger.tag("X")` tags the next line logged through [Logger2]. */
object AppLogger {
    @JvmField val logger: Logger2 = Logger2

    /** The same logger, under the name other callers use (`AppLogger.instance.tag(..)`). */
    @JvmField val instance: Logger2 = Logger2

    /** The same logger, under the name the Cast classes use (`AppLogger.log.tag(..)`). */
    @JvmField val log: Logger2 = Logger2

    /** The same logger, under the name the audio-ad classes use (`AppLogger.tree.tag(..)`). */
    @JvmField val tree: Logger2 = Logger2

    @JvmStatic fun tag(tag: String): Timber.Tree = Logger2.tag(tag)
}
