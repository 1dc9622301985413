/*
 * Writes a debug log under the MessagePurchaseFragment tag, then deletes the given message entity
 * via the fragment's purchaseViewModel.
 */
package message

import app.media.Logger2
import logging.LogTree
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.ui.fragments.message.MessagePurchaseFragment

suspend fun purchaseMessageRefreshCoroutine(entity: MessageEntity, fragment: MessagePurchaseFragment) {
    Logger2.instance.tag("MessagePurchaseFragment")
    LogTree.d()
    fragment.purchaseViewModel.deleteMessage(entity)
}
