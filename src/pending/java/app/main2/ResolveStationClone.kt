/*
 * Selects whatever StationUtils.resolveCopy finds for the last station in the fetched list. In
 * favourite mode with a non-favourite last station and a stored currentStation, a clone of that
 * stored station is resolved instead, and currentStation is cleared.
 */
package app.main2

import ru.talnefen.radio.database.entity.Station

class ResolveStationClone(
    private val viewModel: MainViewModel,
    private val fromFavourite: Boolean
) {
    suspend fun resolve() {
        val allStations = viewModel.fetchStations(fromFavourite)
        var last: Station = viewModel.lastStationFlow.value
        val store = viewModel.currentStation

        if (!last.isFavourite && viewModel.sortMode == StationMode.FAVOURITE && store != null) {
            val clone = store.clone() as Station
            last = clone
            viewModel.currentStation = null
        }
        viewModel.onStationSelected(StationUtils.resolveCopy(last, allStations))
    }
}
