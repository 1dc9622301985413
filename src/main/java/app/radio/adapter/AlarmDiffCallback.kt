/*
 * Tells DiffUtil how the alarm adapter's current list differs from a new one. Positions index into
 * oldAdapter.alarms and newList. Items match when their ids are equal, and a matched pair counts
 * as unchanged when both alarms give the same hashCode.
 */
package app.radio.adapter

import androidx.recyclerview.widget.DiffUtil
import ru.talnefen.radio.database.entity.Alarm

/**
 * Alarm list diff callback (checks for differences in the data set for the adapter update)
 */
internal class AlarmDiffCallback(
    private val oldAdapter: AlarmAdapter,
    private val newList: List<Alarm>,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldAdapter.alarms.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matching on id alone lets an edited alarm be reported as a change to the same row rather
        // than as a removal plus an insertion.
        return oldAdapter.alarms[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldAdapter.alarms[oldItemPosition].hashCode() == newList[newItemPosition].hashCode()
    }
}
