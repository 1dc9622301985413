package app.main2

import ru.talnefen.radio.database.entity.MessageEntity

class DeleteMessageEntity(
    val repository: MainRepository,
    val messageEntity: MessageEntity
) {

    suspend operator fun invoke() {
        repository.dbHelper.deleteMessage(messageEntity)
        // Removes only the deleted message from the shown messages.
        repository.messagesState.value = repository.messagesState.value.filter { it != messageEntity }
    }

}
