package app.alarmresults

import app.scheduling.AlarmScheduleResult
import app.scheduling.ExactAlarmResult

/** The alarm is switched off, so nothing was scheduled. */
object AlarmDisabled : AlarmScheduleResult

/** The alarm has no weekday left to ring on; its system alarm was cancelled. */
object AlarmExpired : AlarmScheduleResult

/** The system alarm is set for the alarm's next ring. */
object AlarmScheduled : ExactAlarmResult

/** Android 12 and later: the app may not set exact alarms, so nothing was scheduled. */
object ExactAlarmPermissionMissing : ExactAlarmResult

/**
 * Notifications may not be posted (Android 13 and later), so nothing was scheduled;
 * [showRationale] says whether the system wants the reason explained first.
 */
data class NotificationPermissionMissing(val showRationale: Boolean) : AlarmScheduleResult
