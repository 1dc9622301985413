/*
 * Runs the card payment onboarding for a message. Once the EULA and privacy boxes are both ticked,
 * continue asks the subscription view model to create a payment, whose page opens through an
 * ACTION_VIEW intent. The visibility of progress and content follows the paymentResults events.
 * The outcome comes back through onActivityResult, the status check in onResume, or the
 * ConsentHandler callbacks. On success the pending message is rebuilt as paid and the screen
 * navigates to the success action; closing drops the message and returns to mainFragment.
 */
package ru.talnefen.radio.ui.fragments.message.subscription

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import onboarding.PaymentOnboardingView
import callbacks.SuccessFragmentCallbacks
import paymentcallbacks.PaymentSourceHolder as ConsentHandler
import payment.PaymentResultScreen as PaymentResultReceiver
import navigation.NavigationHelper
import startup.StartupTracker
import bindingdelegate.FragmentViewBindingFactory
import messages.MessageViewModel
import model.MessageData
import subscription.PaymentEvent
import subscription.SubscriptionViewModel
import subscription.isPaymentSession
import tracking.ScreenTracker
import basefragments.BaseBindingFragment
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentMessageOnboardingBinding

@Suppress("unused")
class MessageOnboardingFragment :
    BaseBindingFragment(R.layout.fragment_message_onboarding),
    SuccessFragmentCallbacks,
    PaymentOnboardingView,
    PaymentResultReceiver {
    private val viewBinding: FragmentMessageOnboardingBinding? by FragmentViewBindingFactory.create(
        this,
        { FragmentMessageOnboardingBinding.bind(it as View) },
        { (it as FragmentMessageOnboardingBinding).root }
    )
    /**
     * Shared through the activity with the other message screens, which also read its timeout and
     * request code.
     */
    override val paymentViewModel: SubscriptionViewModel by activityViewModels()
    private val messageViewModel: MessageViewModel by activityViewModels()
    override val analyticsSource: String get() = "messages"
    /**
     * These getters use !!, so they may be read only while the view exists.
     */
    override val eulaCheckBox: CheckBox get() = binding()!!.msgEulaCheck
    override val privacyCheckBox: CheckBox get() = binding()!!.msgPrivacyCheck
    override val continueButton: Button get() = binding()!!.continueButton
    /**
     * The listener checks both boxes again, so a click from code with a box unticked creates no
     * payment.
     */
    override val continueClickListener: View.OnClickListener = View.OnClickListener {
        if (eulaCheckBox.isChecked && privacyCheckBox.isChecked) {
            paymentViewModel.createPayment(analyticsSource)
        }
    }

    override fun onClosed() {
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tracker.tag("MessageOnboardingFragment")
        StartupTracker.log()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from the payment page. Only a paid value
        // of true goes on; false or null keeps this screen.
        SuccessFragmentCallbacks.checkStatus(this, true, "MessageOnboardingFragment") { paid -> if (paid != true) return@checkStatus
            updatePaymentInfo()
            NavigationHelper.navigate(findNavController(), R.id.action_success)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tracker.tag("MessageOnboardingFragment")
        StartupTracker.log()
        binding()?.apply {
            eulaText.movementMethod = LinkMovementMethod.getInstance()
            privacyText.movementMethod = LinkMovementMethod.getInstance()
            closeButton.setOnClickListener {
                updatePaymentInfo()
                messageViewModel.isActive = false
                messageViewModel.pendingMessage = null
                findNavController().popBackStack(R.id.mainFragment, false)
            }
            // Continue is enabled only when both boxes are ticked, and each listener recomputes
            // this from both boxes.
            msgEulaCheck.setOnCheckedChangeListener { _, _ ->
                continueButton.isEnabled = msgEulaCheck.isChecked && msgPrivacyCheck.isChecked
            }
            msgPrivacyCheck.setOnCheckedChangeListener { _, _ ->
                continueButton.isEnabled = msgEulaCheck.isChecked && msgPrivacyCheck.isChecked
            }
            continueButton.setOnClickListener(continueClickListener)
            // When ConsentHandler invokes this, both boxes are ticked and continue is pressed. The
            // binding check makes the call do nothing once the view is gone.
            ConsentHandler.viewCallback = {
                binding()?.apply {
                    msgEulaCheck.isChecked = true
                    msgPrivacyCheck.isChecked = true
                    continueClickListener.onClick(continueButton)
                }
            }
            // Each value sent to this collector reruns the onResume status check.
            ConsentHandler.resultCallback = FlowCollector {
                onResume()
            }
        }
        // Content and continue stay hidden until loadCardProduct returns. This runs in the
        // fragment's scope rather than the view's, so if the view is already gone the safe calls
        // do nothing.
        lifecycleScope.launch {
            flow { emit(paymentViewModel.loadCardProduct()) }.onEach {
                binding()?.progress?.isVisible = false
                binding()?.content?.isVisible = true
                binding()?.continueButton?.isVisible = true
            }.launchIn(this)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            paymentViewModel.paymentResults.collect {
                when (it) {
                    // While the payment is being created, only the progress indicator is shown.
                    PaymentEvent.CreatingPayment -> {
                        binding()?.content?.isVisible = false
                        binding()?.continueButton?.isVisible = false
                        binding()?.progress?.isVisible = true
                    }
                    is PaymentEvent.PaymentReady -> {
                        // The session is marked before leaving for the payment page, and result
                        // code 500 removes the stored form of this marker.
                        paymentViewModel.isPaymentSession = true
                        binding()?.content?.isVisible = true
                        binding()?.continueButton?.isVisible = true
                        binding()?.progress?.isVisible = false
                        // The payment page, as the card onboarding opens it; its result comes to
                        // onActivityResult under the payment's request code.
                        startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(it.url)), paymentViewModel.requestCode.value)
                    }
                    else -> Unit
                }
            }
        }
        // This is a second, separate collector of the same events, used only for tracking.
        paymentViewModel.paymentResults.onEach {
            ScreenTracker.tracker.tag("MessageOnboardingFragment")
            StartupTracker.log()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    fun binding(): FragmentMessageOnboardingBinding? = viewBinding

    /**
     * Rebuilds the pending message as paid and keeps its title, subtitle, time and url. With no
     * pending message, it falls back to an empty title, the default subtitle string and time 0.
     * paymentUrl is always cleared.
     */
    fun updatePaymentInfo() {
        messageViewModel.pendingMessage = MessageData(
            messageViewModel.pendingMessage?.title ?: "",
            messageViewModel.pendingMessage?.subtitle ?: getString(R.string.message_other_subtitle),
            messageViewModel.pendingMessage?.timeMillis ?: 0L,
            messageViewModel.pendingMessage?.url,
            paymentUrl = null,
            paid = true
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code go to the default handling.
        val isPaymentRequest = requestCode == paymentViewModel.requestCode.value
        when {
            isPaymentRequest -> {
                // Result codes other than the three handled below are ignored.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The success is recorded before the message is marked paid and the screen
                        // navigates to success.
                        SuccessFragmentCallbacks.handleSuccess(this, data, "MessageOnboardingFragment")
                        updatePaymentInfo()
                        NavigationHelper.navigate(findNavController(), R.id.action_success)
                    }

                    Activity.RESULT_CANCELED -> {
                        ScreenTracker.tracker.tag("MessageOnboardingFragment")
                        data.toString()
                        StartupTracker.log()
                    }

                    500 -> {
                        ScreenTracker.tracker.tag("MessageOnboardingFragment")
                        data.toString()
                        StartupTracker.log()
                        run {
                            // The stored session flag and order id are removed before navigating
                            // to the validation action. apply writes them in the background.
                            preferences.edit().remove("shared_is_payment_session").remove("shared_order_id").apply()
                            NavigationHelper.navigate(findNavController(), R.id.action_validation)
                        }
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
