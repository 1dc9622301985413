package app.billing

import billing.BillingResultWrapper
import billing.PurchaseData
import com.android.billingclient.api.AcknowledgePurchaseParams
import types.BillingType

/** Sorts, checks and stores [purchases] of one [type] (see [PurchaseSync]). */
suspend fun processPurchasesCoroutine(purchases: Set<PurchaseData>, type: BillingType, repository: BillingRepository) {
    PurchaseSync(purchases, type, repository).run()
}

/**
 * Acknowledges the purchase with [purchaseToken] and tells [callback] whether Play accepted it.
 * An unacknowledged purchase is refunded by Play after three days.
 */
fun acknowledgePurchaseCoroutine(repository: BillingRepository, purchaseToken: String, callback: (Boolean) -> Unit) {
    val params = AcknowledgePurchaseParams.newBuilder()
        .setPurchaseToken(purchaseToken)
        .build()
    repository.billingClient.client.acknowledgePurchase(params) { result ->
        callback(BillingResultWrapper(result).isSuccess())
    }
}
