package app.main2

import app.cydevan.DatabaseStationRepository
import ru.talnefen.radio.database.entity.Station

/** The station row [stationId], or null when the catalogue has none. */
internal class StationByIdQuery(private val stationId: Long, private val repository: MainRepository) {
    fun run(): Station? = DatabaseStationRepository.daoSession.stationDao.load(stationId)
}
