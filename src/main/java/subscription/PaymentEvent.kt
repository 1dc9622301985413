package subscription

/** What a card / fast-payment payment being created does ([SubscriptionViewModel.paymentResults]). */
sealed class PaymentEvent {
    /** The order is being created: the pay button waits. */
    object CreatingPayment : PaymentEvent()

    /** The order [orderId] exists and [url] is the page that pays it. */
    data class PaymentReady(val orderId: String, val url: String) : PaymentEvent()

    /** The backend created no order or no payment page. */
    object PaymentFailed : PaymentEvent()
}
