package billing

/**
 * Billing events a paywall listens to. [onFlowFinished] runs when Play's purchase screen closes
 * without a purchase (the user left it); the paywall then lets its subscribe button be tapped again.
 * The latest paywall's handler replaces any earlier one.
 */
object BillingEvents {
    var onFlowFinished: (() -> Unit)? = null

    fun flowFinished() {
        onFlowFinished?.invoke()
    }
}
