/*
 * Takes the current stations snapshot, keeps the entries that share the given station's genre and
 * sorts them with StationComparator.
 */
package app.main2

import ru.talnefen.radio.database.entity.Station
import app.search.StationComparator

class FilterByGenreRunner(
	private val viewModel: MainViewModel,
	private val station: Station,
) {

	suspend fun run(): List<Station> =
		viewModel.getStationsFlow().value.filter { it.genreId == station.genreId }.sortedWith(StationComparator(14))
}
