/*
 * Finishes the message flow once a view exists. onViewCreated marks the shared MainViewModel as
 * updating, takes its pending request and clears it, then runs messageSuccessCoroutine for that
 * request on the IO dispatcher. Because the request is cleared first, a second view creation finds
 * nothing to hand over. Analytics is recorded on each resume, and sendMessage does nothing here.
 */
package ru.talnefen.radio.ui.fragments.message

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import analytics.trackScreenAnalytics
import app.fragment.callbacks.BaseFragment2
import callbacks.MessageSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import message.messageSuccessCoroutine
import ru.talnefen.radio.R
import viewmodel.MainViewModel

class MessageSuccessFragment : BaseFragment2(R.layout.fragment_message_success), MessageSender {

    override fun sendMessage() {

    }

    val purchaseViewModel: MainViewModel by activityViewModels()

    override fun onResume() {
        super.onResume()

        GlobalScope.launch {
            trackScreenAnalytics()
        }
    }

    override fun onViewCreated(v: View, b: Bundle?) {
        super.onViewCreated(v, b)

        purchaseViewModel.updating = true

        purchaseViewModel.pendingRequest.also { request ->
            purchaseViewModel.pendingRequest = null

            request?.let {
                // This scope is not tied to the fragment, so the coroutine keeps running if the
                // view is destroyed.
                CoroutineScope(Dispatchers.IO).launch {
                    messageSuccessCoroutine(it, request, this@MessageSuccessFragment)
                }
            }
        }
    }
}
