/*
 * Looks up the one message row whose purchase token matches, through the DAO session held by
 * DatabaseStationRepository.
 */
package app.main2

import app.cydevan.DatabaseStationRepository
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.database.entity.MessageEntityDao

class MessageByPurchaseTokenQuery(
    private val repository: MainRepository,
    private val purchaseToken: String
) {
    /**
     * Returns the matching row, or null when none matches; any exception thrown by the lookup also
     * becomes null, so callers cannot tell a missing row from a failed query.
     */
    fun query(): MessageEntity? {
        return try {
            val db = repository.dbHelper
            val messageDao = DatabaseStationRepository.daoSession.messageEntityDao
            messageDao.queryBuilder()
                .where(MessageEntityDao.Properties.PurchaseToken.eq(purchaseToken))
                .unique()
        } catch (e: Exception) {
            null
        }
    }
}
