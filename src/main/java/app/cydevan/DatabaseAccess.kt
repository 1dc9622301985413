package app.cydevan

import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.database.entity.CachedPurchase
import ru.talnefen.radio.database.entity.DaoSession
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.database.entity.PreviousStation
import ru.talnefen.radio.database.entity.Station

/**
 * The radio database as the repositories read it (DatabaseStationRepository, opened by
 * RepositoryProvider). The members with bodies work on the shared session directly.
 */
interface DatabaseAccess {

    /** A station by id, or the empty station (id -1) when there is none. */
    fun getStationById(stationId: Long): Station

    /** The same as [getStationById]. */
    fun getById(stationId: Long): Station = getStationById(stationId)

    fun getStationsByGenre(genreId: Long): List<Station>

    fun searchStationsByTag(query: String): List<Station>

    fun getPreviousStations(): List<PreviousStation>

    fun getStationsSortedBySearchOrder(): List<Station>

    fun getCachedPurchases(): List<CachedPurchase>

    fun updateStation(station: Station?)

    /** The session of the open database. */
    val daoSession: DaoSession
        get() = DatabaseStationRepository.daoSession

    /** TIMESTAMP row [key] (1: the catalogue's last_update, 2: when tags were last fetched); 0 when unset. */
    fun getTimestamp(key: Long): Long = daoSession.timestampDao.load(key)?.timestamp ?: 0L

    /** Stores the last message shown for a station (one row per station id). */
    fun insertCachedMessage(cachedMessage: CachedMessage) {
        daoSession.cachedMessageDao.insertOrReplace(cachedMessage)
    }

    fun deleteCachedMessage(cachedMessage: CachedMessage) {
        daoSession.cachedMessageDao.delete(cachedMessage)
    }

    fun insertMessageEntity(messageEntity: MessageEntity) {
        daoSession.messageEntityDao.insertOrReplace(messageEntity)
    }

    fun deleteMessage(messageEntity: MessageEntity) {
        daoSession.messageEntityDao.delete(messageEntity)
    }

    companion object {
        /** The session of the open database (the one RepositoryProvider opened). */
        val daoSession: DaoSession
            get() = DatabaseStationRepository.daoSession
    }
}
