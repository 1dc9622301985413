/*
 * Filters stations by query, genre and the favourites flag, and stores both the filter and its
 * result on the view model. A repeated filter reuses the stored order. Otherwise filtering runs on
 * the Default dispatcher, and the result is stored and published through the debouncer.
 */
package app.main2

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Genre
import ru.talnefen.radio.database.entity.Station
import app.search.SearchFilter
import util.getSearchResults

class FilterStationsRunner(
	private val viewModel: MainViewModel,
	private val application: Application,
) {

	suspend fun run(
		stations: List<Station>,
		genre: Genre?,
		query: String,
		favouritesOnly: Boolean,
	): List<Station> {
		val filter = SearchFilter(
			query = query,
			genre = genre,
			favouritesOnly = favouritesOnly,
			isSearchInProgress = true,
		)
		// Same filter as last time: keep the previous order instead of filtering again
		if (viewModel.getStationMapper() == filter && (stations.isEmpty() || viewModel.getGenreStations().isNotEmpty())) {
			// For example, stored [7, 3] and input [3, 5, 7] give [7, 3]; station 5 is dropped
			// because the stored result lacks it.
			val indexed = viewModel.getGenreStations().mapIndexed { index, station -> station.id to index }.toMap()
			return stations.filter { it.id in indexed.keys }.sortedBy { indexed[it.id] }
		}
		viewModel.setStationMapper(filter)
		val filtered = withContext(Dispatchers.Default) {
			filterHelper(viewModel, stations, filter)
		}
		viewModel.setGenreStations(filtered)
		viewModel.debouncer.publish(application.getSearchResults(), filtered, filter)
		return filtered
	}
}
