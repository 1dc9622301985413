/*
 * Handles the two buttons of the message screen, chosen by mode. Mode 0 closes the screen. Any
 * other mode builds the pending request from the message and name fields, launches the device info
 * send in the fragment's lifecycle scope, and then navigates to the purchase screen. The pending
 * request is stored on the fragment's view model, so a request that is already pending keeps its
 * time and request id across repeated taps while its text is replaced. The send mode depends on
 * the view model's main fragment tag: it is 3 with time 0 for MAIN_FRAGMENT, and 4 with the
 * fragment's playing id otherwise.
 */
package message

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import java.util.Objects
import java.util.UUID
import kotlinx.coroutines.launch
import app.media.Logger2 as Logger
import app.log.AppLogger
import navigation.Navigate
import messaging.SupportMessage as SendRequest
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.message.MessageFragment
import app.util.AppUtils

internal class MessageClickListener(
    val fragment: MessageFragment,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                fragment.close()
            }
            else -> {
                val fragment_ = fragment
                val binding_ = fragment_.viewBinding
                if(binding_ != null) {
                    // A request that is already pending keeps its own time; only a first request
                    // takes the fragment's playing id.
                    val existingTime = if (fragment_.viewModel.pendingRequest == null) {
                        fragment_.playingId
                    } else {
                        fragment_.viewModel.pendingRequest?.time
                    }
                    // A new random UUID is made only when nothing is pending, so repeated taps
                    // reuse one request id.
                    val deviceId = if (fragment_.viewModel.pendingRequest == null) {
                        UUID.randomUUID().toString()
                    } else {
                        fragment_.viewModel.pendingRequest?.requestId
                    }
                    // Initializes the lazily created view model holder
                    fragment_.messageController
                    // The message text is whitespace-collapsed, and an empty name field gives a
                    // null url rather than an empty string. A null time becomes 0L, and a null id
                    // gets a fresh UUID.
                    fragment_.viewModel.pendingRequest = SendRequest(
                        message = AppUtils.collapseWhitespace(
                            binding_.messageEditText.text.toString()
                        ),
                        url = if (binding_.nameEditText.text.isNotEmpty())
                            AppUtils.collapseWhitespace(binding_.nameEditText.text.toString())
                        else null,
                        time = existingTime?.toLong() ?: 0L,
                        requestId = deviceId ?: UUID.randomUUID().toString()
                    )
                    AppLogger.logger.tag("MessageFragment")
                    Objects.toString(fragment_.viewModel.pendingRequest)
                    Logger.d()
                }
                // This step runs even when the binding is null. The coroutine is launched and not
                // awaited, so the navigation below does not wait for the send.
                if(fragment_.viewModel.mainFragmentTag == "MAIN_FRAGMENT") {
                    fragment_.lifecycleScope.launch {
                        fragment_.MessageSendJob(3, 0L)
                    }
                } else {
                    // The playing id is read before launching, so the job gets the value it had at
                    // the time of the tap.
                    val savedTime = fragment_.playingId
                    fragment_.lifecycleScope.launch {
                        fragment_.MessageSendJob(4, savedTime)
                    }
                }
                AppLogger.logger.tag("MessageFragment")
                Objects.toString(fragment_.viewModel.pendingRequest)
                Logger.d()
                Navigate.navigateTo(fragment_.findNavController(), R.id.navigation_message_purchase)
            }
        }
    }
}
