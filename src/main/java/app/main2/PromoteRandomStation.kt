/*
 * Fetches a shared random station and a hot station and saves both ids in the repository's
 * preferences under separate keys.
 */
package app.main2

import app.metadata.RadioApiUtils
import app.network.RadioAppFuelUtils
import ru.talnefen.radio.database.entity.Station

class PromoteRandomStation(
    private val repository: MainRepository
) {

    private suspend fun fetchRandomStation(): Station {
        return RadioAppFuelUtils.getSharedRandomStation()
    }

    private fun fetchHotStation(): Station {
        return RadioApiUtils.fetchHotStation()
    }

    suspend operator fun invoke() {
        // The two fetches run one after the other; if either throws, nothing is written.
        val station: Station = fetchRandomStation()
        val hotStation: Station = fetchHotStation()
        // Both keys go into one editor, so apply() stores them together.
        repository.prefs.edit()
            .putLong("shared_promoted_random_station_id", station.getId())
            .putLong("shared_promoted_hot_station_id", hotStation.getId())
            .apply()
    }

}
