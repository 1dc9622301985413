/*
 * Filters stations by a text query and reuses the order of the previous result when the filter has
 * not changed. A new filter is stored on the view model and applied on the default dispatcher. The
 * result becomes genreStations and is scheduled for search logging.
 */
package app.main2

import android.app.Application
import app.search.SearchFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Station
import timber.log.Timber

class StationSearchFlow(private val viewModel: MainViewModel, private val application: Application) {

    suspend operator fun invoke(
        stationList: List<Station>,
        query: String
    ): List<Station> {
        Timber.tag("MainViewModel").d("search: $query")
        val filter = SearchFilter(query, null, false, false)
        if (viewModel.lastSearchFilter == filter) {
            // Reuse needs an empty input or a non-empty previous result; stations missing from
            // that result are dropped and the rest keep its order.
            if (stationList.isEmpty() || viewModel.genreStations.isNotEmpty()) {
                // Same filter as before: keep the order of the previous result
                val scores = LinkedHashMap<Long?, Int>()
                // Example: previous ids [7, 3] give scores {7=0, 3=1}, so input [3, 5, 7] returns
                // [7, 3].
                viewModel.genreStations.forEachIndexed { i, s -> scores[s.id] = i }
                return stationList
                    .filter { s -> scores.keys.contains(s.id) }
                    .sortedWith(compareBy<Station> { s -> scores[s.id] })
            }
        }
        viewModel.lastSearchFilter = filter
        return withContext(Dispatchers.Default) {
            filterStationList(viewModel, stationList, filter)
        }.also { stations ->
            viewModel.genreStations = stations
            viewModel.searcher.scheduleSearchLog(searchTag(application), stations, filter)
        }
    }

}
