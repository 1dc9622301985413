/*
 * Reacts to a switch change on one alarm row. When the value is true, the alarm's row is refreshed
 * with AlarmDisabledPayload and the alarm is handed to the fragment's handleAlarmSwitch; false
 * does nothing. Both kind branches behave the same.
 */
package app.fragment.callbacks

import app.radio.adapter.AlarmDisabledPayload
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.ui.fragments.AlarmFragment

class AlarmToggleCallback(
    private val fragment: AlarmFragment, private val alarm: Alarm, private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        when (kind) {
            0 -> {
                if (isEnabled) {
                    fragment.alarmAdapter.apply {
                        notifyItemChanged(alarms.indexOf(alarm), AlarmDisabledPayload)
                    }
                    fragment.handleAlarmSwitch(alarm)
                }
            }

            else -> {
                if (isEnabled) {
                    fragment.alarmAdapter.apply {
                        notifyItemChanged(alarms.indexOf(alarm), AlarmDisabledPayload)
                    }
                    fragment.handleAlarmSwitch(alarm)
                }
            }
        }
    }
}
