package message

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import java.util.Objects
import java.util.UUID
import kotlinx.coroutines.launch
import logger.Logger
import logging.AppLogger
import navigation.Navigate
import requests.SendRequest
import ru.talnefen.radio.ui.fragments.message.MessageFragment
import app.util.AppUtils

internal class MessageClickListener(
    val fragment: MessageFragment,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Mode 0 only leaves the screen. Any other mode builds a request, sends it and navigates.
        when (mode) {
            0 -> {
                fragment.hideKeyboardAndNavigateBack()
            }
            else -> {
                val fragment_ = fragment
                val binding_ = fragment_.binding
                // Without a binding no request is built, but the send and navigation below still
                // run.
                if(binding_ != null) {
                    // An existing pending request keeps its time and id, so repeated taps reuse
                    // them.
                    val existingTime = if (fragment_.viewModel.pendingRequest == null) {
                        fragment_.savedTime
                    } else {
                        fragment_.viewModel.pendingRequest?.time
                    }
                    val deviceId = if (fragment_.viewModel.pendingRequest == null) {
                        UUID.randomUUID().toString()
                    } else {
                        fragment_.viewModel.pendingRequest?.requestId
                    }
                    // Initializes the lazily created view model holder
                    fragment_.viewModelHolder
                    // Both fields are whitespace-collapsed. An empty second field gives a null
                    // url, and a missing time becomes 0.
                    fragment_.viewModel.pendingRequest = SendRequest(
                        message = AppUtils.collapseWhitespace(
                            binding_.inputField.text.toString()
                        ),
                        url = if (binding_.secondInputField.text.isNotEmpty())
                            AppUtils.collapseWhitespace(binding_.secondInputField.text.toString())
                        else null,
                        time = existingTime?.toLong() ?: 0L,
                        requestId = deviceId ?: UUID.randomUUID().toString()
                    )
                    AppLogger.logger.tag("MessageFragment")
                    Objects.toString(fragment_.viewModel.pendingRequest)
                    Logger.d()
                }
                // The main-fragment path sends mode 3 with time 0. Otherwise mode 4 carries the
                // fragment's savedTime.
                if(fragment_.viewModel.mainFragmentTag == "MAIN_FRAGMENT") {
                    fragment_.lifecycleScope.launch {
                        message.MessageSendJob(3, 0L)
                    }
                } else {
                    val savedTime = fragment_.savedTime
                    fragment_.lifecycleScope.launch {
                        message.MessageSendJob(4, savedTime)
                    }
                }
                AppLogger.logger.tag("MessageFragment")
                Objects.toString(fragment_.viewModel.pendingRequest)
                Logger.d()
                // Navigation does not wait for the launched send to finish.
                Navigate.navigateTo(fragment_.findNavController(), R2.id.navigation_message_purchase)
            }
        }
    }
}
