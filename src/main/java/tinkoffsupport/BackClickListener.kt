package tinkoffsupport

import android.view.View
import closereasons.BackReason
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionOnBoardingFragment

/**
 * The card paywall's buttons: kind 0 closes it, kind 1 pays: with both consents given, the
 * payment is created for the product on sale, recorded under the paywall's payment source.
 */
class BackClickListener(private val fragment: TinkoffSubscriptionOnBoardingFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.navigateBack(BackReason.Back)
            else -> if (fragment.getEulaCheck().isChecked && fragment.getPrivacyCheck().isChecked) {
                fragment.getViewModel().createPayment(fragment.getPaymentSource())
            }
        }
    }
}
