package app.main2

import ru.talnefen.radio.database.entity.MessageEntity

class DeleteMessageEntity(
    val repository: MainRepository,
    val messageEntity: MessageEntity
) {

    suspend operator fun invoke() {
        repository.dbHelper.deleteMessage(messageEntity)
        // Clears all shown messages, not just the deleted one, so observers re-read the list.
        repository.messagesState.value = emptyList()
    }

}
