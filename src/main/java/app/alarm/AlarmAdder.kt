/*
 * Appends one alarm to a copy of the store's alarm list and assigns that copy back. It then
 * inserts the alarm into the alarm table.
 */
package app.alarm

import app.notify.AlarmStore
import app.cydevan.DatabaseStationRepository
import ru.talnefen.radio.database.entity.Alarm

class AlarmAdder(private val store: AlarmStore, private val alarm: Alarm) {
    suspend fun run() {
        val alarms = store.mutableAlarms.value.toMutableList()
        alarms.add(alarm)
        store.mutableAlarms.value = alarms
        DatabaseStationRepository.daoSession.getAlarmDao().insert(alarm)
    }
}
