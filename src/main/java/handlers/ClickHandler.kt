package handlers

import android.view.View
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.message.subscription.MessageOnboardingSuccessFragment
import subscription.isValidEmail

/**
 * Click handlers by kind. Kind 5, "continue" on the message subscription's success screen: an
 * address the e-mail rule refuses shows the error line and stays; a valid one is given to the
 * backend for the receipts and, once taken, the message flow ends and the screen closes (a refusal
 * shows the error line). With the field left empty, nothing is sent and the screen closes.
 */
class ClickHandler(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            5 -> {
                val screen = target as MessageOnboardingSuccessFragment
                val binding = screen.getViewBinding()
                val email = binding.msgSubscriptionEmailView.text.toString().trim()
                if (email.isEmpty()) return leave(screen)
                if (!isValidEmail(email)) {
                    binding.msgSubscriptionEmailError.visibility = View.VISIBLE
                    return
                }
                binding.msgSubscriptionContinueButton.isEnabled = false
                screen.viewModel.sendReceiptEmail(email) { taken ->
                    if (screen.view == null) return@sendReceiptEmail
                    screen.getViewBinding().msgSubscriptionContinueButton.isEnabled = true
                    if (taken) leave(screen) else screen.getViewBinding().msgSubscriptionEmailError.visibility = View.VISIBLE
                }
            }
        }
    }

    /** Ends the message flow for the home screen, as the onboarding's close does. */
    private fun leave(screen: MessageOnboardingSuccessFragment) {
        screen.sharedViewModel.isActive = false
        screen.findNavController().popBackStack(R.id.mainFragment, false)
    }
}
