/*
 * Deletes the given message through the purchase fragment's view model, as a suspending step run
 * inside a coroutine.
 */
package message

import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.ui.fragments.message.MessagePurchaseFragment

internal suspend fun MessagePurchaseFragment.PurchaseSaveJob(message: MessageEntity) {
    purchaseViewModel.deleteMessage(message)
}
