/*
 * Shows a payment-wait dialog that polls for the payment status and moves on once a result
 * arrives. onCreate starts the poll in GlobalScope and collects the view model's paymentResult in
 * the fragment's lifecycleScope. Each collected value goes to finishPayment, which marks the
 * payment confirmed, cancels the poll and navigates on. It goes either to the generic success
 * action or to the card success screen, depending on the from-message argument. onDestroy cancels
 * the poll as well, so it ends with the dialog.
 */
package ru.talnefen.radio.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import callbacks.SuccessFragmentCallbacks
import navigation.NavigationHelper
import startup.StartupTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import subscription.SubscriptionViewModel
import tracking.ScreenTracker
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionSuccessFragment

@Suppress("unused")
class PaymentSessionDialog : DialogFragment() {
    private val viewModel: SubscriptionViewModel by viewModels()

    // Arguments are attached after construction, so they are read on first use.
    private val fromMessage: Boolean by lazy {
        arguments?.getBoolean("payment:from_message") ?: false
    }
    private var pollingJob: Job? = null
    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tracker.tag("PaymentSessionDialogFragment")
        StartupTracker.log()
        prefs = requireContext().getSharedPreferences("radio", Context.MODE_PRIVATE)
        setStyle(
            STYLE_NORMAL,
            when {
                // API 26 (O) and above get the overlay theme; older versions get the plain one.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> R.style.ThemeOverlay_App_DialogWhenLargeOverlay
                else -> R.style.ThemeOverlay_App_DialogWhenLarge
            }
        )
        // Polling is not tied to the fragment lifecycle, so it is cancelled by hand in onDestroy
        // and in finishPayment.
        // The view model is made here, on the main thread: made first by the poll's thread, the
        // collector below could get a second instance and never see the result.
        val viewModel = viewModel
        pollingJob = GlobalScope.launch {
            viewModel.pollPaymentStatus()
        }
        lifecycleScope.launch {
            viewModel.paymentResult.collect { fiscalDocUrl ->
                finishPayment(fiscalDocUrl)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only touches outside are blocked, and the back key keeps the default dialog behaviour.
        dialog.setCanceledOnTouchOutside(false)
        val rootView = layoutInflater.inflate(R.layout.dialog_payment_session, null, false)
        dialog.setContentView(rootView)
        return dialog
    }

    override fun onDestroy() {
        ScreenTracker.tracker.tag("PaymentSessionDialogFragment")
        StartupTracker.log()
        // The job is cleared after cancelling, so a later finishPayment finds nothing left to
        // cancel.
        pollingJob?.cancel()
        pollingJob = null
        super.onDestroy()
    }

    fun finishPayment(fiscalDocUrl: String?) {
        ScreenTracker.tracker.tag("PaymentSessionDialogFragment")
        StartupTracker.log()
        // The flag is set before navigating, so it is already true when the next destination
        // starts.
        SuccessFragmentCallbacks.isPaymentConfirmed = true
        // The collector may deliver more than once, and the safe call makes the second cancel a
        // no-op.
        pollingJob?.cancel()
        pollingJob = null
        // When the argument is missing, fromMessage is false and the card success screen is used
        // with the fiscal document URL.
        if (fromMessage) {
            val navController = findNavController()
            NavigationHelper.navigate(navController, R.id.action_success)
        } else {
            val navController = findNavController()
            TinkoffSubscriptionSuccessFragment.navigate(false, navController, fiscalDocUrl)
        }
    }
}
