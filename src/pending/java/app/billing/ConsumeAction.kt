/*
 * Asks the billing client to consume one purchase by token. The outcome goes through a
 * BillingResponseListener wrapping a PurchaseResultHandler, which receives the token, the callback
 * and the repository.
 */
package app.billing

import billing.BillingResponseListener
import com.android.billingclient.api.ConsumeParams

class ConsumeAction(
    val repository: BillingRepository,
    val purchaseToken: String,
    val callback: (Throwable?) -> Unit,
) {
    fun run() {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        repository.billingClient.client.consumeAsync(
            params,
            BillingResponseListener(PurchaseResultHandler(purchaseToken, callback, repository)),
        )
    }
}
