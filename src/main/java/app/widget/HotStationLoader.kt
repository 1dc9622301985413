/*
 * Picks a "hot" station once per day and passes it to a callback on the main thread. If
 * preferences hold an id saved on the same day of the month, that station is reloaded by id.
 * Otherwise all stations are sorted with StationComparator(6) and one of the first fifteen is
 * chosen at random. The chosen id and the day are then saved.
 */
package app.widget

import android.content.Context
import app.search.StationComparator
import app.cydevan.DatabaseStationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Station
import java.util.Calendar
import java.util.Random

/**
 * Загружатель горячей станции. Или найдет её в кеше и отдаст, или найдет новую и отдаст на отрисовку.
 */
suspend fun HotStationLoader(context: Context, onLoaded: (Station) -> Unit) {
    val stationRepository: DatabaseStationRepository = DatabaseStationRepository.getDbHelper(context) as DatabaseStationRepository

    val prefs = context.getSharedPreferences("radio", Context.MODE_PRIVATE)
    // Only the day of the month is kept, for example 14, not the full date.
    val currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    val cachedDate = prefs.getInt("hot_station_last_date", -1)
    val cachedId = prefs.getLong("hot_station_id", -1)

    val hotStation: Station
    // Both keys default to -1, so if either one is missing a fresh station is picked.
    if (cachedDate == currentDate && cachedId != -1L) {
        // Уже есть кеш — берем его.
        hotStation = stationRepository.getStationById(cachedId)
    } else {
        val stations = stationRepository.getStationsSortedBySearchOrder()
        val comparator: StationComparator = StationComparator(6)
        val sortedStations = stations.sortedWith(comparator)

        // With fewer than fifteen stations, take returns all of them, for example all 4.
        val hottestStations = sortedStations.take(15)
        hotStation = when {
            // The empty station's id is still saved below, so later calls that same day load it by
            // that id.
            hottestStations.isEmpty() -> Station.getEmptyStation()
            hottestStations.size == 1 -> hottestStations[0]
            else -> hottestStations[Random().nextInt(hottestStations.size)]
        }

        prefs.edit().putInt("hot_station_last_date", currentDate).putLong("hot_station_id",
            hotStation.id).apply()
    }

    withContext(Dispatchers.Main) {
        onLoaded(hotStation)
    }
}
