/*
 * Looks up a stored message by the draft's request id and deletes it if one is found. It then
 * sends the request as a support message through the fragment's purchaseViewModel.
 */
package message

import app.log.AppLogger as Logger2
import app.main2.MessageByUniqueIdQuery
import app.media.Logger2 as LogTree
import messaging.SupportMessage as SendRequest
import ru.talnefen.radio.ui.fragments.message.MessageSuccessFragment

suspend fun messageSuccessCoroutine(draft: SendRequest, request: SendRequest, fragment: MessageSuccessFragment) {
    // A null requestId is passed to the query as an empty string.
    val existing = MessageByUniqueIdQuery(fragment.purchaseViewModel.repository, draft.requestId.orEmpty()).query()
    Logger2.instance.tag("MessageSuccessFragment")
    LogTree.d()
    Logger2.instance.tag("MessageSuccessFragment")
    LogTree.d()
    // The send on the last line happens whether or not a stored message was found.
    existing?.let { entity ->
        fragment.purchaseViewModel.deleteMessage(entity)
    }
    fragment.purchaseViewModel.sendSupportMessage(request, null)
}
