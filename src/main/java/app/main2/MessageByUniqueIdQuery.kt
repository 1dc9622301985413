/*
 * Looks up the one message row whose unique id matches, through the DAO session held by
 * DatabaseStationRepository.
 */
package app.main2

import app.cydevan.DatabaseStationRepository
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.database.entity.MessageEntityDao

class MessageByUniqueIdQuery(
    private val repository: MainRepository,
    private val uniqueId: String
) {
    /**
     * Returns the matching row, or null when none matches; any exception thrown by the lookup also
     * becomes null, so a missing row and a failed query look alike.
     */
    fun query(): MessageEntity? {
        return try {
            val db = repository.dbHelper
            val messageDao = DatabaseStationRepository.daoSession.messageEntityDao
            messageDao.queryBuilder()
                .where(MessageEntityDao.Properties.UniqueId.eq(uniqueId))
                .unique()
        } catch (e: Exception) {
            null
        }
    }
}
