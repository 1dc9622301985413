/*
 * Sets the logger tag and calls the debug logger, then inserts the given message entity through
 * the repository's database helper.
 */
package app.main2

import app.media.Logger2
import app.log.AppLogger
import ru.talnefen.radio.database.entity.MessageEntity

class MessageEntityInserter(
	private val messageEntity: MessageEntity,
	private val repository: MainRepository,
) {

	suspend fun run() {
		AppLogger.tag("MainRepository")
		messageEntity.toString()
		Logger2.d()
		repository.dbHelper.insertMessageEntity(messageEntity)
	}
}
