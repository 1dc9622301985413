package app.logging

import app.media.Logger2

/** The app's logger under the name RadioApp uses: [logs] is [Logger2]. */
object AppLog {
    @JvmField val logs: Logger2 = Logger2
}
