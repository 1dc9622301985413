/*
 * Switches off each enabled alarm in the store's current list. The Alarm objects are changed in
 * place and the list is not replaced.
 */
package app.alarm

import app.notify.AlarmStore
import app.cydevan.DatabaseStationRepository

class AlarmsDisabler(private val store: AlarmStore) {
    suspend fun run() {
        val alarms = store.alarms.value
        var hasEnabled = false
        for (alarm in alarms) {
            if (alarm.isEnabled) {
                alarm.setIsEnabled(false)
                hasEnabled = true
            }
        }
        // If at least one alarm changed, the whole list is written back in one transaction.
        if (hasEnabled) {
            DatabaseStationRepository.daoSession.getAlarmDao().updateInTx(alarms)
        }
    }
}
