package app.sorting

import ru.talnefen.radio.database.entity.Genre
import ru.talnefen.radio.database.entity.Station

/**
 * Search results of [genre] first: stations of that genre sort before the others; within each
 * group the order is left as it was (the sort is stable). [kind] is the caller's variant (1 for
 * the search results).
 */
class GenreComparator(private val genre: Genre, private val kind: Int) : Comparator<Station> {
    override fun compare(first: Station, second: Station): Int {
        val a = if (first.genreId == genre.id) 0 else 1
        val b = if (second.genreId == genre.id) 0 else 1
        return a - b
    }
}
