/*
 * Tells DiffUtil how the adapter's current genres differ from a new list. Rows are the same item
 * when their ids match and unchanged when their hash codes match. The old side is read live from
 * the adapter, so the diff must run before genres is reassigned.
 */
package app.radio.adapter

import androidx.recyclerview.widget.DiffUtil
import ru.talnefen.radio.database.entity.Genre

class GenreDiffCallback(
    val oldAdapter: GenreAdapter,
    val newGenres: List<Genre>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldAdapter.genres.size

    override fun getNewListSize(): Int = newGenres.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldAdapter.genres[oldItemPosition].id == newGenres[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldAdapter.genres[oldItemPosition].hashCode() == newGenres[newItemPosition].hashCode()
}
