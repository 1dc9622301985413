/*
 * Tags the logger for MessagePurchaseFragment, calls its debug hook, then deletes the given
 * message entity through the fragment's purchaseViewModel.
 */
package message

import app.log.AppLogger as Logger2
import app.media.Logger2 as LogTree
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.ui.fragments.message.MessagePurchaseFragment

suspend fun purchaseMessageUpdateCoroutine(entity: MessageEntity, fragment: MessagePurchaseFragment) {
    Logger2.instance.tag("MessagePurchaseFragment")
    LogTree.d()
    fragment.purchaseViewModel.deleteMessage(entity)
}
