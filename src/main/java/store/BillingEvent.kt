package store

import billing.BillingResultWrapper

/** Receives the end of billing setup, successful or not. */
interface BillingEvent {
    fun onBillingSetupFinished(result: BillingResultWrapper)
}
