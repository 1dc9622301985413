/*
 * Loads the full station for each previous entry, drops ids the repository returns null for, and
 * orders the rest by descending date.
 */
package app.main2

import ru.talnefen.radio.database.entity.PreviousStation
import ru.talnefen.radio.database.entity.Station

class LoadPreviousStationsRunner(
	private val previousStations: List<PreviousStation>,
	private val viewModel: MainViewModel,
) {

	suspend fun run(): List<Station> =
		previousStations.mapNotNull { prev ->
			viewModel.repository.loadStation(prev.getStationId())
		}.sortedByDescending { it.date }
}
