package app.media

import timber.log.Timber

/**
 * The app's debug logger, a front for Timber: callers set the tag with [tag] (also reached as
 * `AppLogger.logger`) and then log a line. With no Timber tree planted nothing is written.
 */
object Logger2 {
    /** Sets the tag of the next line logged on this thread, as `Timber.tag` does. */
    @JvmStatic fun tag(tag: String) {
        Timber.tag(tag)
    }

    /** Logs a debug line naming the calling method. */
    @JvmStatic fun log() {
        Timber.d("%s", Throwable().stackTrace.getOrNull(1))
    }

    @JvmStatic fun logVersions(oldVersion: Int, newVersion: Int) {
        Timber.d("Upgrading schema from version %d to %d", oldVersion, newVersion)
    }
}
