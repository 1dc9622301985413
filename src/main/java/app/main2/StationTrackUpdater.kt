/*
 * Loads a station, sets its track name, then selects it on the view model and publishes it as the
 * last station.
 */
package app.main2

import viewmodel.MainViewModel

class StationTrackUpdater(
    private val owner: MainViewModel,
    private val stationId: Long,
    private val trackName: String
) {
    suspend fun run() {
        val station = owner.repository.loadStation(stationId)
        // If the id loads no station, nothing is changed or emitted.
        if (station != null) {
            station.trackName = trackName
            owner.onStationSelected(station)
            owner.lastStationFlow.value = station
        }
    }
}
