package activityresult

/**
 * Marks the activity that can schedule alarms and ask for the permissions alarms need; alarm
 * screens look for it on their host activity.
 */
interface AlarmHost
