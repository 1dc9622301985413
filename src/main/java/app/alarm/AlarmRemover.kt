/*
 * Removes one alarm by id. It cancels the alarm's scheduled broadcast with the system alarm
 * manager, drops the alarm from the store's list and deletes its database row. If no alarm has
 * that id, run returns and nothing changes.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.log.AppLogger
import app.media.Logger2
import app.notify.AlarmStore
import app.cydevan.DatabaseStationRepository
import ru.talnefen.radio.utils.service.AlarmReceiver

class AlarmRemover(private val store: AlarmStore, private val alarmId: Long) {
    suspend fun run() {
        val alarms = store.mutableAlarms.value.toMutableList()
        val alarm = alarms.firstOrNull { it.id == alarmId } ?: return
        val context: Context = store.application
        AppLogger.tag("AlarmHelper")
        Logger2.logAlarmCancel()
        // Cancel the scheduled broadcast before dropping the alarm
        val intent = Intent(context, AlarmReceiver::class.java)
        // From API 31 a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE is added
        // only on those versions.
        val flags = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // PendingIntents match by request code and target intent, so the alarm's requestCode()
        // decides which pending broadcast is cancelled.
        val broadcast = PendingIntent.getBroadcast(context, alarm.requestCode(), intent, flags)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(broadcast)
        // Removing by identity works because alarm is the element found in this same list.
        alarms.remove(alarm)
        store.mutableAlarms.value = alarms
        DatabaseStationRepository.daoSession.getAlarmDao().deleteByKey(alarmId)
    }
}
