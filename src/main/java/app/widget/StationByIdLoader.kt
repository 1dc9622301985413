/*
 * Reads one station by id from the database repository in the caller's coroutine context. It then
 * hands the station to onLoaded inside withContext(Dispatchers.Main).
 */
package app.widget

import android.content.Context
import app.cydevan.DatabaseStationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Station

/**
 * Загрузка станции по id.
 */
suspend fun StationByIdLoader(context: Context, stationId: Long, onLoaded: (Station) -> Unit) {
    val stationRepository: DatabaseStationRepository = DatabaseStationRepository.getDbHelper(context) as DatabaseStationRepository
    val station = stationRepository.getStationById(stationId)

    withContext(Dispatchers.Main) {
        onLoaded(station)
    }
}
