package app.scheduling

/**
 * What [app.helpers.AppHelpers.scheduleAlarm] did with an alarm. The alarm screens read it under
 * other names (AlarmPermissionResult, the permission results of AlarmPermissions.check).
 */
interface AlarmScheduleResult

/** The exact-alarm outcome: set ([app.alarmresults.AlarmScheduled]) or not allowed ([app.alarmresults.ExactAlarmPermissionMissing]). */
interface ExactAlarmResult : AlarmScheduleResult
