/*
 * Deletes the given cached message through the repository's database helper.
 */
package app.main2

import ru.talnefen.radio.database.entity.CachedMessage

class DeleteCachedMessage(
    val repository: MainRepository,
    val cachedMessage: CachedMessage
) {

    suspend operator fun invoke() {
        repository.dbHelper.deleteCachedMessage(cachedMessage)
    }

}
