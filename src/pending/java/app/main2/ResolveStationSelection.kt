/*
 * Selects whatever StationUtils.resolve finds for the last station in the fetched list. The
 * exception is favourite mode with a non-favourite last station and a stored currentStation, where
 * that stored station is selected directly and then cleared.
 */
package app.main2

import ru.talnefen.radio.database.entity.Station

class ResolveStationSelection(
    private val viewModel: MainViewModel,
    private val fromFavourite: Boolean
) {
    suspend fun resolve() {
        val allStations = viewModel.fetchStations(fromFavourite)
        val last: Station = viewModel.lastStationFlow.value
        val store = viewModel.currentStation

        if (!last.isFavourite && viewModel.sortMode == StationMode.FAVOURITE && store != null) {
            viewModel.onStationSelected(store)
            viewModel.currentStation = null
        } else {
            viewModel.onStationSelected(StationUtils.resolve(last, allStations))
        }
    }
}
