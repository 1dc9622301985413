/*
 * Replaces the stored message for a request. It looks up any entity saved under the first
 * request's id, deletes it if one is found, and then saves a new entity built from the second
 * request and stamped with the current time.
 */
package message

import java.util.Objects
import logger.Logger
import logging.AppLogger
import requests.SendRequest
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.ui.fragments.message.MessagePendingFragment

internal suspend fun MessagePendingFragment.PendingMessageSaveJob(
    request: SendRequest,
    message: SendRequest
) {
    val existingEntity = viewModel.suspendStringLookup(request.requestId)
    AppLogger.logger.tag("MessagePendingFragment")
    Objects.toString(message)
    Logger.d()
    AppLogger.logger.tag("MessagePendingFragment")
    Objects.toString(existingEntity)
    Logger.d()
    if(existingEntity != null) {
        viewModel.deleteMessage(existingEntity)
    }
    // Every field of the saved entity, including its request id, comes from message, not from
    // request. The save time sits in the seventh position.
    val savedEntity = MessageEntity(
        message.message,
        message.url,
        message.time,
        message.finalText,
        message.productId,
        message.purchaseToken,
        System.currentTimeMillis(),
        message.requestId)
    AppLogger.logger.tag("MessagePendingFragment")
    savedEntity.toString()
    Logger.d()
    viewModel.saveMessage(savedEntity)
}
