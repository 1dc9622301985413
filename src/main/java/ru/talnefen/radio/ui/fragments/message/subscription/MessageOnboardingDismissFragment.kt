/*
 * Asks whether to leave the message onboarding. The first button drops the pending message, clears
 * the active flag and returns to mainFragment. The second button and onClosed only pop this
 * screen.
 */
package ru.talnefen.radio.ui.fragments.message.subscription

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import callbacks.SuccessFragmentCallbacks
import startup.StartupTracker
import bindingdelegate.FragmentViewBindingFactory
import messages.MessageViewModel
import tracking.ScreenTracker
import basefragments.BaseBindingFragment
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentMessageOnboardingDismissBinding

@Suppress("unused")
class MessageOnboardingDismissFragment :
    BaseBindingFragment(R.layout.fragment_message_onboarding_dismiss),
    SuccessFragmentCallbacks {
    private val viewBinding: FragmentMessageOnboardingDismissBinding? by FragmentViewBindingFactory.create(
        this,
        { FragmentMessageOnboardingDismissBinding.bind(it as View) },
        { (it as FragmentMessageOnboardingDismissBinding).root }
    )
    private val messageViewModel: MessageViewModel by activityViewModels()
    override fun onClosed() {
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenTracker.tracker.tag("MessageOnboardingDismissFragment")
        StartupTracker.log()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.tracker.tag("MessageOnboardingDismissFragment")
        StartupTracker.log()
        // Listeners are attached only while a binding exists.
        viewBinding?.let { b ->
            b.firstButton.setOnClickListener {
                messageViewModel.isActive = false
                messageViewModel.pendingMessage = null
                // With inclusive false, mainFragment stays and every screen above it is popped.
                findNavController().popBackStack(R.id.mainFragment, false)
            }
            b.secondButton.setOnClickListener {
                findNavController().popBackStack()
            }
        }
    }
}
