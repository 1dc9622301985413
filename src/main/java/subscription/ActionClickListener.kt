package subscription

import android.view.View
import androidx.fragment.app.activityViewModels
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionRepairBinding
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionSuccessBinding
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionRepairFragment
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionSuccessFragment

/**
 * The e-mail screens' buttons. An address the e-mail rule refuses is not sent: its field gets the
 * red border. Kind 0 (repair: check) looks the subscription up by the address; kind 1 (success:
 * send) keeps it as the draft (`shared_subscription_draft_email`), gives it to the backend for the
 * receipts and, once it is taken, leaves the screen.
 */
class ActionClickListener(private val kind: Int, private val binding: Any, private val fragment: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            val repair = binding as FragmentTinkoffSubscriptionRepairBinding
            val email = repair.emailInput.text.toString().trim()
            if (!isValidEmail(email)) {
                repair.emailContainer.setBackgroundResource(R.drawable.center_stroke_red)
                return
            }
            (fragment as TinkoffSubscriptionRepairFragment).viewModel.findCardSubscription(email)
        } else {
            val success = binding as FragmentTinkoffSubscriptionSuccessBinding
            val email = success.emailInput.text.toString().trim()
            if (!isValidEmail(email)) {
                success.emailInput.setBackgroundResource(R.drawable.center_stroke_red)
                return
            }
            val screen = fragment as TinkoffSubscriptionSuccessFragment
            screen.preferences.edit().putString("shared_subscription_draft_email", email).apply()
            success.sendButton.isEnabled = false
            screen.viewModel.sendReceiptEmail(email) { taken ->
                if (screen.view == null) return@sendReceiptEmail
                screen.viewBinding?.sendButton?.isEnabled = true
                if (taken) screen.saveDraftAndExit()
            }
        }
    }
}
