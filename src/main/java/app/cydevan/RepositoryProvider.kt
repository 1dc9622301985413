/*
 * Builds the repository once with double-checked locking: the volatile instance is checked outside
 * and inside the lock, and the DAO session is set before the instance is published.
 */
package app.cydevan

import android.content.Context
import app.db.RadioDatabaseHelper as DatabaseOpenHelper
import ru.talnefen.radio.database.entity.DaoMaster

class RepositoryProvider {

    fun getStationRepository(context: Context): DatabaseAccess {
        return DatabaseStationRepository.instance ?: synchronized(this) {
            DatabaseStationRepository.instance ?: DatabaseStationRepository().apply {
                val database = DatabaseOpenHelper(context).writableDatabase
                DatabaseStationRepository.daoSession = DaoMaster(database).newSession()

                DatabaseStationRepository.instance = this
            }
        }
    }

}
