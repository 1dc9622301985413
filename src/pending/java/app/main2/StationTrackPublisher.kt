/*
 * Sets a new track name on a loaded station and publishes it as the last station without selecting
 * it.
 */
package app.main2

class StationTrackPublisher(
    private val owner: MainViewModel,
    private val stationId: Long,
    private val trackName: String
) {
    suspend fun run() {
        val station = owner.repository.loadStation(stationId)
        if (station != null) {
            station.trackName = trackName
            // If the updated station isn't the one playing, the playing station's track name is
            // cleared; e.g. updating station 7 while 3 plays sets 3's name to null.
            if (station.id != owner.playingStationFlow.value.id) {
                owner.playingStationFlow.value.trackName = null
            }
            owner.lastStationFlow.value = station
        }
    }
}
