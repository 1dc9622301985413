package tinkoffsupport

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionPrePaymentFragment

/**
 * The pre-payment screen's buttons: kind 0 opens the payment page (the fast-payment / bank link the
 * screen was opened with) and goes back to the paywall, whose resume then follows the payment
 * session; kind 1 just goes back.
 */
class PrePaymentClickListener(private val fragment: TinkoffSubscriptionPrePaymentFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            fragment.arguments?.getString(ARG_PAYMENT_URL)?.let { url ->
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        fragment.findNavController().popBackStack()
    }

    companion object {
        const val ARG_PAYMENT_URL = "payment_url"
    }
}
