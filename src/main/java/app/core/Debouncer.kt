package app.core

import android.os.Handler
import android.os.Looper

/**
 * The pending search report of StationSearcher: the id of the latest search ([uuid], null when the
 * query was cleared) and the report task waiting on [handler] (main looper), so a newer search can
 * cancel it. [kind] names the user (5 for the search log).
 */
class Debouncer(val kind: Int) {
    var uuid: String? = null
    var pendingTask: Runnable? = null
    val handler: Handler = Handler(Looper.getMainLooper())
}
