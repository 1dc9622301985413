/*
 * Opens a station by id in group sort mode, or stores the id as pending when the repository
 * returns no station for it.
 */
package app.main2

import state.SortMode as StationMode
import viewmodel.MainViewModel

class GroupStationLoader(
    private val stationId: Long,
    private val owner: MainViewModel
) {
    suspend fun run() {
        // -1 means no station, so nothing is loaded and no pending id is stored.
        if (stationId == -1L) return
        val station = owner.repository.loadStation(stationId)
        if (station != null) {
            owner.sortMode = StationMode.GROUP
            owner.onStationSelected(station)
        } else {
            owner.pendingStationId = stationId
        }
    }
}
