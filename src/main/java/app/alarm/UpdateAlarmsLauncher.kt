/*
 * Writes the given alarms back to the alarm table in one transaction on the IO dispatcher.
 */
package app.alarm

import app.cydevan.DatabaseStationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Alarm

class UpdateAlarmsLauncher(private val alarms: Array<Alarm>) {
    suspend fun run() {
        // This is a shallow copy, so the Alarm objects are still shared with the caller's array.
        val alarmsCopy = alarms.copyOf()
        withContext(Dispatchers.IO) {
            val alarmList = alarmsCopy.asList()
            DatabaseStationRepository.daoSession.getAlarmDao().updateInTx(alarmList)
        }
    }
}
