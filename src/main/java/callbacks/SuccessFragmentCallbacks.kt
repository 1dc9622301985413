package callbacks

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.media.Logger2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.talnefen.radio.R
import ru.talnefen.radio.network.tinkoff.SubscriptionRepository

/**
 * A screen of the card payment's end (the success screen): [onClosed] when it is left. Its
 * companion follows the payment session: a payment created on this device
 * ([isPaymentStarted]) is pending while the `radio` preference `shared_is_payment_session` is set
 * (with `shared_order_id`); the payment-session dialog polls it until the backend reports it paid
 * ([isPaymentConfirmed]).
 */
interface SuccessFragmentCallbacks {
    fun onClosed()

    companion object {
        /** A payment was created in this process. */
        @JvmStatic var isPaymentStarted: Boolean = false

        /** The payment session ended paid (PaymentSessionDialog.finishPayment). */
        @JvmStatic var isPaymentConfirmed: Boolean = false

        /**
         * On a paywall's resume: a pending payment session opens the session dialog (which polls
         * it), and the device's card subscription is asked of the backend again
         * ([SubscriptionRepository.initDevice]); [onStatus] then gets whether it is paid.
         */
        fun checkStatus(fragment: Fragment, fromMessage: Boolean, tag: String, onStatus: FlowCollector<Boolean?>) {
            Logger2.tag(tag)
            Logger2.log()
            openPaymentSession(fragment, fromMessage)
            val context = fragment.requireContext().applicationContext
            fragment.lifecycleScope.launch {
                SubscriptionRepository.initDevice(context)
                onStatus.emit(SubscriptionRepository.paidFlow.value)
            }
        }

        /**
         * The payment screen answered RESULT_OK: the payment is confirmed by the backend, so the
         * session dialog polls it.
         */
        fun handleSuccess(fragment: Fragment, data: Intent?, tag: String) {
            Logger2.tag(tag)
            Logger2.log()
            openPaymentSession(fragment, false)
        }

        private fun openPaymentSession(fragment: Fragment, fromMessage: Boolean) {
            val prefs = fragment.requireContext().getSharedPreferences("radio", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("shared_is_payment_session", false)) return
            val navController = fragment.findNavController()
            if (navController.currentDestination?.id == R.id.paymentSessionDialog) return
            navController.navigate(R.id.paymentSessionDialog, bundleOf("payment:from_message" to fromMessage))
        }
    }
}
