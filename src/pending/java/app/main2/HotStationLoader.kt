/*
 * Returns the hot station. With forceRefresh set it comes from the repository; otherwise it comes
 * from RadioApiUtils. A valid result there stores today's day of month and the station id in
 * prefs, and an id of -1 falls back to the repository.
 */
package app.main2

import app.metadata.RadioApiUtils
import java.util.Calendar
import ru.talnefen.radio.database.entity.Station

class HotStationLoader(
    private val forceRefresh: Boolean,
    private val repository: MainRepository
) {
    suspend fun load(): Station {
        val station: Station
        if (forceRefresh) {
            station = repository.fetchHotStation()
        } else {
            station = RadioApiUtils.fetchHotStation()
            val date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            if (station.id != -1L) {
                repository.prefs.edit().putInt("hot_station_last_date", date)
                    .putLong("hot_station_id", station.id).apply()
            } else {
                return repository.fetchHotStation()
            }
        }
        return station
    }
}
