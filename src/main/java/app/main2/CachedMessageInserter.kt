/*
 * Persists one cached message through the repository's database helper each time run is called.
 */
package app.main2

import ru.talnefen.radio.database.entity.CachedMessage

class CachedMessageInserter(
	private val repository: MainRepository,
	private val cachedMessage: CachedMessage,
) {

	suspend fun run() {
		repository.dbHelper.insertCachedMessage(cachedMessage)
	}
}
