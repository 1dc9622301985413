package app.radio.adapter

import ru.talnefen.radio.database.entity.Genre

/** Fills [holder]'s card for a genre ([kind] 0, the only kind in use: the genre's name as title). */
class GenreClickCallback(private val holder: GenreHolder, private val kind: Int) : (Genre) -> Unit {
    override fun invoke(genre: Genre) {
        when (kind) {
            0 -> holder.card.genreTitle.text = genre.name
            else -> throw IllegalArgumentException("No genre callback of kind $kind")
        }
    }
}
