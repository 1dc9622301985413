/*
 * Toggles a station's favourite flag and copies the new flag onto the player's last station.
 */
package app.main2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Station
import viewmodel.MainViewModel

internal class UpdateFavouriteStationCoroutine(
    private val stationId: Long,
    private val viewModel: MainViewModel
) : SuspendFunction {
    override suspend fun run() {
        val favourites = viewModel.favouriteListFlow.value
        // first throws when the id is absent from the favourites list; the refresh is then
        // skipped, but the toggle still runs.
        try {
            viewModel.refreshFavourite(favourites.first { it.id == stationId })
        } catch (e: NoSuchElementException) {
            // the station is not in the current list
        }
        // A null result leaves the player's station untouched.
        val updated = withContext(Dispatchers.Default) { ToggleFavouriteRunner(stationId, viewModel.repository).run() } ?: return
        // Assigning a changed copy rather than mutating the current object lets the state flow
        // emit a new value.
        val last = viewModel.lastStationState.value.clone() as Station
        if (stationId == last.id) {
            last.isFavourite = updated.isFavourite
            viewModel.lastStationState.value = last
        }
    }
}
