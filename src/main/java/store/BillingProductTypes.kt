package store

import types.BillingType

/** Subscriptions: Play product type "subs". */
object Subs : BillingType {
    override fun toString() = "Subs"
}

/** One-time in-app products: Play product type "inapp". */
object InApp : BillingType {
    override fun toString() = "InApp"
}
