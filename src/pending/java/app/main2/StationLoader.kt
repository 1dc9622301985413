/*
 * Selects a station by id under the given sort mode; -1 or an id that loads no station leaves both
 * untouched.
 */
package app.main2

class StationLoader(
    private val stationId: Long,
    private val owner: MainViewModel,
    private val mode: StationMode
) {
    suspend fun run() {
        if (stationId == -1L) return
        val station = owner.repository.loadStation(stationId)
        if (station != null) {
            // Set before onStationSelected, so the selection runs under the new mode.
            owner.sortMode = mode
            owner.onStationSelected(station)
        }
    }
}
