/*
 * Looks up the one cached message row whose station id matches, through the DAO session held by
 * DatabaseStationRepository.
 */
package app.main2

import app.cydevan.DatabaseStationRepository
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.database.entity.CachedMessageDao

class CachedMessageByStationQuery(
    private val repository: MainRepository,
    private val stationId: Long
) {
    /**
     * Returns the matching row, or null when none matches; any exception thrown by the lookup also
     * becomes null, so callers cannot tell a missing row from a failed query.
     */
    fun query(): CachedMessage? {
        return try {
            val db = repository.dbHelper
            val cachedDao = DatabaseStationRepository.daoSession.cachedMessageDao
            cachedDao.queryBuilder()
                .where(CachedMessageDao.Properties.StationId.eq(stationId))
                .unique()
        } catch (e: Exception) {
            null
        }
    }
}
