/*
 * Saves the fragment's pending message through its view model and does nothing when the fragment
 * holds no message.
 */
package message

import ru.talnefen.radio.ui.fragments.message.MessagePurchaseFragment

suspend fun purchaseMessageSaveCoroutine(fragment: MessagePurchaseFragment) {
    val message = fragment.message ?: return
    fragment.purchaseViewModel.saveMessage(message)
}
