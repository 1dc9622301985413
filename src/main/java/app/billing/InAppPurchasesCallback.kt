package app.billing

import app.log.AppLogger
import app.media.Logger2
import store.InApp

/**
 * Receives the owned in-app purchases (as `(result, purchases)`) and processes them as in-app
 * ones; the result itself is not looked at, so a failed query processes an empty list. Taken from
 * the billing case of the mixed `app.metadata.DispatchFunction` (kind 3).
 */
class InAppPurchasesCallback(private val repository: BillingRepository) : (Any?, Any?) -> Any? {

    override fun invoke(result: Any?, purchases: Any?): Any? {
        val entries = purchases as List<*>
        AppLogger.tag("BillingRepository")
        entries.size
        Logger2.d()
        // Duplicate entries collapse in the HashSet before processPurchases runs.
        @Suppress("UNCHECKED_CAST")
        val set = entries.toHashSet() as Set<billing.PurchaseData>
        repository.processPurchases(set, InApp)
        return Unit
    }
}
