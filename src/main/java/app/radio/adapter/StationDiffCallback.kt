/*
 * Tells DiffUtil that two stations are the same item when their ids match, and that they are
 * unchanged when Station's equals reports them equal.
 */
package app.radio.adapter

import androidx.recyclerview.widget.DiffUtil
import ru.talnefen.radio.database.entity.Station

class StationDiffCallback : DiffUtil.ItemCallback<Station>() {
    override fun areItemsTheSame(oldItem: Station, newItem: Station): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Station, newItem: Station): Boolean {
        return oldItem == newItem
    }
}
