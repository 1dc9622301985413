package app.common

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.utils.service.AlarmReceiver

/**
 * Puts alarms on the system [AlarmManager] and takes them off. An alarm's broadcast is a plain
 * intent for [AlarmReceiver] under the alarm's requestCode(), the one AlarmRemover and
 * AlarmActionHandler cancel; it carries the alarm's id as [AlarmReceiver.KEY_ALARM_ID].
 */
object AppFunctions {

    /** An alarm rings only on its checked weekdays (keys 1 = Monday .. 7 = Sunday): one must be checked. */
    fun isSchedulable(alarm: Alarm): Boolean = nextTriggerTime(alarm, System.currentTimeMillis()) != null

    /**
     * The first moment after [now] at the alarm's hour and minute (of [Alarm.getTime]) on a checked
     * weekday; null when no weekday is checked. A time equal to [now] counts as passed.
     */
    fun nextTriggerTime(alarm: Alarm, now: Long): Long? {
        val days = alarm.listOfDays ?: return null
        val alarmTime = Calendar.getInstance().apply { timeInMillis = alarm.time }
        val candidate = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE))
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Today and the next seven days: today's time may have passed, and then a week later rings.
        repeat(8) {
            // Calendar counts Sunday as 1; the alarm's keys count Monday as 1.
            val dayKey = (candidate.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
            if (days.get(dayKey) && candidate.timeInMillis > now) return candidate.timeInMillis
            candidate.add(Calendar.DAY_OF_MONTH, 1)
        }
        return null
    }

    /** Sets the alarm's system alarm for its next ring (exact, and waking the device). */
    fun setAlarm(context: Context, alarm: Alarm) {
        val time = nextTriggerTime(alarm, System.currentTimeMillis()) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, broadcast(context, alarm))
    }

    fun cancelAlarm(context: Context, alarm: Alarm) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(broadcast(context, alarm))
    }

    private fun broadcast(context: Context, alarm: Alarm): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java).putExtra(AlarmReceiver.KEY_ALARM_ID, alarm.id)
        val flags = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getBroadcast(context, alarm.requestCode(), intent, flags)
    }
}
