/*
 * Keeps the stations from the current snapshot whose genre matches the last station state's genre,
 * in snapshot order.
 */
package app.main2

import ru.talnefen.radio.database.entity.Station

class FilterSameGenreRunner(private val viewModel: MainViewModel) {

	suspend fun run(): List<Station> =
		viewModel.getStationsFlow().value.filter { it.genreId == viewModel.getLastStationState().value.genreId }
}
