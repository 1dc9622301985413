package message

import androidx.navigation.fragment.findNavController
import java.util.Objects
import app.media.Logger2 as Logger
import app.log.AppLogger
import navigation.Navigate
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.R

internal suspend fun MessageViewModelHolder.PendingCleanupJob(messages: List<MessageEntity>) {
    AppLogger.logger.tag("MessageFragmentC")
    Objects.toString(messages)
    Logger.d()
    // An empty list returns early, so nothing is deleted and no navigation happens.
    if (messages.isEmpty()) return
    messages.forEach { msg ->
        val now = System.currentTimeMillis()
        // A day is 86,400,000 ms. A message expires once now reaches its timestamp plus one day.
        val day = 24L * 60 * 60 * 1000
        val expired = now >= msg.timestamp + day
        // Before an expired message is deleted, any purchase token it holds is consumed. A message
        // that has not expired clears the pending request and opens the pending screen, as reached
        // from the message screen.
        if (expired) {
            msg.purchaseToken?.let { token ->
                viewModel.value.consumePurchase(token) { AppLogger.tag("MessageFragmentC"); Logger.d() }
            }
            fragment.viewModel.deleteMessage(msg)
        } else {
            fragment.viewModel.pendingRequest = null
            fragment.viewModel.previousFragment = "MESSAGE_FRAGMENT"
            Navigate.navigateTo(fragment.findNavController(), R.id.navigation_message)
        }
    }
}
