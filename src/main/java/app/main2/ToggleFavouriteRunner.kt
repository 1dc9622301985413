/*
 * Flips the favourite flag of one station, found by id, in both the stations list and the
 * favourites list, replacing each matching entry with a clone that has the flag inverted. Only the
 * stations-list copy is written to the database. The result is that copy, or null when the id is
 * not in the stations list.
 */
package app.main2

import ru.talnefen.radio.database.entity.PreviousStation
import ru.talnefen.radio.database.entity.Station

class ToggleFavouriteRunner(
	private val stationId: Long,
	private val repository: MainRepository,
) {

	suspend fun run(): Station? {
		val stations = repository.stationsState.value.toMutableList()
		val index = stations.indexOfFirst { it.id == stationId }
		val updatedStation = if (index != -1) {
			(stations[index].clone() as Station).apply { isFavourite = !isFavourite }
				.also { repository.dbHelper.updateStation(it); stations[index] = it }
		} else null
		// A missing id still republishes the list, unchanged.
		repository.stationsState.value = stations

		val favourites = repository.favourites.value.map { ps ->
			if (ps.id == stationId) {
				val station = (ps.clone() as Station).apply { isFavourite = !isFavourite }
				station
			} else ps
		}
		repository.favouritesState.value = favourites
		return updatedStation
	}
}
