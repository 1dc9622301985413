package app.media

import timber.log.Timber

/**
 * The app's debug logger, a front for Timber: callers set the tag with [tag] (also reached as
 * `AppLogger.logger`) and then log a line. With no Timber tree planted nothing is written.
 */
object Logger2 {
    /** Sets the tag of the next line logged on this thread and returns the tree, as `Timber.tag` does. */
    @JvmStatic fun tag(tag: String): Timber.Tree = Timber.tag(tag)

    /** The logger itself, under the name some callers reach it by (`Logs.tree.tag(..)`). */
    @JvmStatic val tree: Logger2 get() = this

    /**
     * Logs a debug line naming the calling method (the call sites' messages did not survive
     * decompiling). [debug] and [d] are the same call under the names other files use.
     */
    @JvmStatic fun log() {
        Timber.d("%s", Throwable().stackTrace.firstOrNull { it.className != Logger2::class.java.name })
    }

    @JvmStatic fun debug() = log()

    @JvmStatic fun d() = log()

    /** Logs [message] as a debug line. */
    @JvmStatic fun d(message: String) {
        Timber.d("%s", message)
    }

    /** The error-level call sites log the same line. */
    @JvmStatic fun error() = log()

    @JvmStatic fun logAlarmCancel() = log()

    @JvmStatic fun logState() = log()

    @JvmStatic fun logGroup() = log()

    @JvmStatic fun trace() = log()

    @JvmStatic fun warn() = log()

    /** Tags the next line with [tag]; [flush] then logs it. */
    @JvmStatic fun log(tag: String) {
        Timber.tag(tag)
    }

    @JvmStatic fun flush() = log()

    /** Sets the tag of the next line, as [tag]. */
    @JvmStatic fun setTag(tag: String) = tag(tag)

    @JvmStatic fun logVersions(oldVersion: Int, newVersion: Int) {
        Timber.d("Upgrading schema from version %d to %d", oldVersion, newVersion)
    }
}
