package app.radio.adapter

import android.view.View
import ru.talnefen.radio.database.entity.Alarm

/**
 * A row's tap ([isItemClick]: the row, the editor in edit mode) or its delete button; passes
 * the row's alarm ([position]) to the adapter's callback.
 */
internal class AlarmButtonListener(
    private val adapter: AlarmAdapter,
    private val position: Alarm,
    private val isItemClick: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (isItemClick) adapter.onItemClick(position) else adapter.onDeleteClick(position)
    }
}

/**
 * The row's switch: passes the row's alarm ([position]) to the adapter's toggle callback, which
 * reads the alarm's stored state, not the switch's. The switch is then put back to the stored
 * state; the screen refreshes the row once the toggle is done.
 */
internal class AlarmSwitchListener(
    private val adapter: AlarmAdapter,
    private val position: Alarm,
    private val holder: AlarmViewHolder,
    private val isChecked: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onToggleClick(position)
        holder.setEnabledState(position.isEnabled)
    }
}
