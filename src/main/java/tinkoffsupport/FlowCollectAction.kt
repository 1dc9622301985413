package tinkoffsupport

import callbacks.SuccessFragmentCallbacks
import kotlinx.coroutines.flow.FlowCollector
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionOnBoardingFragment

/**
 * The card paywall's answers to the payment's state: kind 1 gets whether the card subscription is
 * paid ([TinkoffSubscriptionOnBoardingFragment.onPaymentStatus]); kind 0 (the consent step done)
 * checks the state again.
 */
class FlowCollectAction(private val fragment: TinkoffSubscriptionOnBoardingFragment, private val kind: Int) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        when (kind) {
            1 -> fragment.onPaymentStatus(value)
            else -> SuccessFragmentCallbacks.checkStatus(fragment, false, "TinkoffOnBoarding", FlowCollectAction(fragment, 1))
        }
    }
}
