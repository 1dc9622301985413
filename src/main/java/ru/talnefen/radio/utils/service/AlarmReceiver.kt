package ru.talnefen.radio.utils.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.common.AppFunctions
import app.cydevan.DatabaseStationRepository
import app.log.AppLogger
import app.media.Logger2
import app.media.ServiceIntents
import fenvelia.vast2.VastUtils

/**
 * Receives an alarm's scheduled broadcast and starts [MediaService] playing the alarm's station.
 *
 * The broadcast is the one AlarmRemover and AlarmActionHandler cancel: a plain intent for this
 * class under the alarm's requestCode(). Matching ignores extras, so the scheduler adds the alarm's
 * id as [KEY_ALARM_ID]. The alarm is read back from the ALARM table when it fires: switching all
 * alarms off (AlarmsDisabler) only clears IS_ENABLED and leaves the system alarm set, so a disabled
 * or deleted alarm plays nothing.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.tag("AlarmReceiver")
        Logger2.log()
        val alarmId = intent.getLongExtra(KEY_ALARM_ID, -1L)
        DatabaseStationRepository.getDbHelper(context.applicationContext)
        val alarm = DatabaseStationRepository.daoSession.getAlarmDao().load(alarmId) ?: return
        if (!alarm.isEnabled) return

        // As the widget does: a service that is not running gets "action_init" first.
        if (!MediaService.isServiceRunning) {
            VastUtils.startForegroundServiceSafely(
                context,
                ServiceIntents.createServiceIntent(context, "action_init", true)
            )
        }
        val playIntent = ServiceIntents.createServiceIntent(context, "action_play", true).apply {
            putExtra("key_station_id", alarm.stationId)
            putExtra(KEY_ALARM_ID, alarmId)
        }
        VastUtils.startForegroundServiceSafely(context, playIntent)
        // The system alarm rings once: set it again for the alarm's next weekday.
        AppFunctions.setAlarm(context, alarm)
    }

    companion object {
        /** The id (Long) of the [ru.talnefen.radio.database.entity.Alarm] that fired. */
        const val KEY_ALARM_ID = "key_alarm_id"
    }
}
