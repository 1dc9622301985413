package app.main2

import ru.talnefen.radio.database.entity.Genre

/** The genre with [genreId] among the repository's genres, or null when there is none. */
fun queryGenre(genreId: Long, repository: MainRepository): Genre? =
    repository.genres.value.firstOrNull { it.id == genreId }
