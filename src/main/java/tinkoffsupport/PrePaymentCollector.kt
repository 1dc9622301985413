package tinkoffsupport

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionOnBoardingFragment
import subscription.PaymentEvent

/**
 * The card paywall follows the payment it creates: the pay button waits while the order is made,
 * and a ready payment opens the pre-payment screen with the page that pays it.
 */
class PrePaymentCollector(private val fragment: TinkoffSubscriptionOnBoardingFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.getViewModel().paymentResults.collect { event ->
            val binding = fragment.viewBinding
            when (event) {
                PaymentEvent.CreatingPayment -> binding?.onBoardingPayButton?.isEnabled = false
                PaymentEvent.PaymentFailed -> binding?.onBoardingPayButton?.isEnabled = true
                is PaymentEvent.PaymentReady -> {
                    binding?.onBoardingPayButton?.isEnabled = true
                    fragment.findNavController().navigate(
                        R.id.tinkoffSubscriptionPrePaymentFragment,
                        bundleOf(PrePaymentClickListener.ARG_PAYMENT_URL to event.url),
                    )
                }
            }
        }
    }
}
