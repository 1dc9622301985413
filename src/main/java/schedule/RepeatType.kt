package schedule

/** How an alarm's weekdays read in the list (AlarmAdapter). */
enum class RepeatType { EVERYDAY, WEEKDAYS, SINGLE_DAY, WEEKEND, NON_SPECIFY }
