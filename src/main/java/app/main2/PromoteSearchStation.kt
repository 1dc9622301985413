/*
 * Fetches the shared search station and, only when its id differs from the stored promoted id,
 * stores the new id and then has the repository sort, save and refresh its stations.
 */
package app.main2

import app.network.RadioAppFuelUtils
import ru.talnefen.radio.database.entity.Station

class PromoteSearchStation(
    private val repository: MainRepository
) {

    private suspend fun fetchSearchStation(): Station {
        return RadioAppFuelUtils.getSharedSearchStation()
    }

    suspend operator fun invoke() {
        val station: Station = fetchSearchStation()
        val id: Long? = station.getId()
        // With no stored value the default is -1, so the first fetched id counts as a change.
        val promotedId = repository.prefs.getLong("shared_promoted_search_station_id", -1)
        // The promoted station did not change
        if (id == promotedId) {
            return
        }
        repository.prefs.edit().putLong("shared_promoted_search_station_id", id!!).apply()
        repository.sortAndSaveStations()
        repository.refreshStations()
    }

}
