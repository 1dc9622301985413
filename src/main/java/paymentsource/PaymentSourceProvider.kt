package paymentsource

/** A screen that starts card payments: the [PaymentSource] value they are recorded under. */
interface PaymentSourceProvider {
    fun getPaymentSource(): String
}
