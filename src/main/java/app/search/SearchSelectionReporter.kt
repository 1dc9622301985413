package app.search

import android.content.Context
import android.os.Handler
import com.github.kittinunf.fuel.httpPost

/**
 * Reports the station the user picked after a search: a form POST of `search_uuid` and
 * `radio_id` to `radio/search`, 2.5 s after the pick; a newer pick within that time replaces the
 * pending report. [searchUuid] is the id of the search the pick belongs to; while there is none,
 * nothing is reported. MainViewModel keeps this under the name StationSearcher: the search job's
 * StationSearcher (not in the build yet) creates the search ids.
 */
class SearchSelectionReporter(context: Context) {

    private val handler = Handler(context.mainLooper)
    private var pending: Runnable? = null

    var searchUuid: String? = null

    fun postDelayed(stationId: Long?) {
        val uuid = searchUuid ?: return
        if (stationId == null) return
        pending?.let { handler.removeCallbacks(it) }
        val task = Runnable {
            "https://stations.example/api/v1/radio/search"
                .httpPost(listOf("search_uuid" to uuid, "radio_id" to stationId))
                .response { _, _, _ -> }
        }
        handler.postDelayed(task, 2500L)
        pending = task
    }
}
