package messages

import androidx.lifecycle.ViewModel
import model.MessageData

/**
 * The message subscription's flow, shared by its screens through the activity: whether the flow
 * is open ([isActive]) and the message it is for ([pendingMessage]); leaving the flow clears both.
 */
class MessageViewModel : ViewModel() {
    var isActive: Boolean = false
    var pendingMessage: MessageData? = null
}
