package message

import app.media.Logger2
import logging.LogTree
import model.SendRequest
import ru.talnefen.radio.ui.fragments.message.MessageSuccessFragment

suspend fun messageSuccessCoroutine(draft: SendRequest, request: SendRequest, fragment: MessageSuccessFragment) {
    val existing = fragment.purchaseViewModel.searchStations(draft.id)
    Logger2.instance.tag("MessageSuccessFragment")
    LogTree.d()
    Logger2.instance.tag("MessageSuccessFragment")
    LogTree.d()
    // Any stored entry matching the draft id is deleted before the send event is raised.
    existing?.let { entity ->
        fragment.purchaseViewModel.deleteMessage(entity)
    }
    // The event is sent even when no stored entry was found.
    fragment.purchaseViewModel.sendMessageEvent(request, request.flag)
}
