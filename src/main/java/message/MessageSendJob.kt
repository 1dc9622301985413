/*
 * Forwards the mode and time to the view model, using message id 0 and system flag 1 when there is
 * no message data.
 */
package message

import ru.talnefen.radio.ui.fragments.message.MessageFragment

internal suspend fun MessageFragment.MessageSendJob(
    mode: Int,
    time: Long
) {
    viewModel.sendDeviceInfo(mode, time, messageData?.messageId ?: 0L, messageData?.isSystemMessage ?:
    1)
}
