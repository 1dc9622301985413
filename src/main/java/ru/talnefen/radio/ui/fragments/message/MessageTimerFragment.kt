/*
 * Shows a countdown screen for a pending message. The screen closes on a tap or when onClosed is
 * called. onViewCreated sets the header texts, marks the shared MessageViewModel active and starts
 * the TimerViewModel with the subscription view model's timeout. It then shows each emitted timer
 * text, and onDestroyView stops the timer. closeScreen hides the keyboard, clears the active flag
 * and the pending message, then pops this screen.
 */
package ru.talnefen.radio.ui.fragments.message

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import callbacks.SuccessFragmentCallbacks
import startup.StartupTracker
import bindingdelegate.FragmentViewBindingFactory
import messages.MessageViewModel
import timer.TimerViewModel
import subscription.SubscriptionViewModel
import subscription.timeout
import tracking.ScreenTracker
import basefragments.BaseBindingFragment
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentMessageTimerBinding

/**
 * Экран-таймер обратного отсчёта.
 */
@Suppress("unused")
class MessageTimerFragment : BaseBindingFragment(R.layout.fragment_message_timer), SuccessFragmentCallbacks {
    private val viewBinding: FragmentMessageTimerBinding? by FragmentViewBindingFactory.create(
        this,
        { FragmentMessageTimerBinding.bind(it as View) },
        { (it as FragmentMessageTimerBinding).root }
    )
    /**
     * These view models are activity-scoped, so the other message screens see the state set here.
     */
    private val messageViewModel: MessageViewModel by activityViewModels()
    private val paymentViewModel: SubscriptionViewModel by activityViewModels()
    private val timerViewModel: TimerViewModel by activityViewModels()
    val timerPresenter: TimerViewModel get() = timerViewModel

    override fun onClosed() {
        closeScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tracker.tag("MessageTimerFragment")
        StartupTracker.log()
    }

    override fun onDestroyView() {
        ScreenTracker.tracker.tag("MessageTimerFragment")
        StartupTracker.log()
        // The timer belongs to the activity-scoped view model rather than this view, so it is
        // stopped explicitly when the view goes away.
        timerPresenter.stop()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tracker.tag("MessageTimerFragment")
        StartupTracker.log()
        // The binding is null when there is no view, which is why every view access here goes
        // through a safe call.
        viewBinding?.let { b ->
            with(b.repairContent) {
                applyHeaderStyle(
                    title.apply { text = resources.getText(R.string.message_timer_title) },
                    subtitle.apply { text = resources.getText(R.string.message_timer_subtitle) }
                )
            }
        }
        ScreenTracker.tracker.tag("MessageTimerFragment")
        StartupTracker.log()
        messageViewModel.isActive = true
        // The timer is started in every onViewCreated and paired with stop in onDestroyView.
        timerPresenter.start(paymentViewModel.timeout)
        // This collection follows the view's lifecycle, so it ends when the view is destroyed.
        timerPresenter.flow.onEach { timerText ->
            viewBinding?.repairContent?.timerText?.text = timerText
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        viewBinding?.repairContent?.container?.setOnClickListener { closeScreen() }
    }

    fun closeScreen() {
        val activity: Activity = requireActivity()
        // When the service is not an InputMethodManager, the safe cast skips hiding the keyboard.
        activity.getSystemService(Context.INPUT_METHOD_SERVICE)
            .let { it as? InputMethodManager }
            ?.let { imm ->
                val view = activity.currentFocus
                // With no focused view the token is null; flag 0 adds no extra hide conditions.
                imm.hideSoftInputFromWindow(
                    view?.windowToken,
                    0
                )
            }
        // The state is cleared before popping, so the next screen no longer sees this message as
        // active.
        messageViewModel.isActive = false
        messageViewModel.pendingMessage = null
        findNavController().popBackStack()
    }
}
