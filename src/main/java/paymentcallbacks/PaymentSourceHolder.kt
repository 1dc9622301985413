package paymentcallbacks

import kotlinx.coroutines.flow.FlowCollector

/**
 * The card paywall on screen, for the payment's consent step: [viewCallback] accepts both consents
 * and pays, [resultCallback] re-checks the payment's state. The paywall sets both while its view
 * exists and clears them in onDestroyView.
 */
object PaymentSourceHolder {
    var viewCallback: (() -> Unit)? = null
    var resultCallback: FlowCollector<Boolean?>? = null
}
