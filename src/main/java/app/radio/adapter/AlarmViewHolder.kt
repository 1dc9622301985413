package app.radio.adapter

import androidx.recyclerview.widget.RecyclerView
import ru.talnefen.radio.databinding.AlarmItemBinding

/** A row of [AlarmAdapter]: the alarm's time, station logo, switch and, in edit mode, delete. */
internal class AlarmViewHolder(
    val adapter: AlarmAdapter,
    val binding: AlarmItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The row's payload update (AlarmAdapter.onBindViewHolder): the switch shows [isEnabled]
     * without a full rebind.
     */
    fun setEnabledState(isEnabled: Boolean) {
        binding.alarmSwitch.isChecked = isEnabled
    }
}
