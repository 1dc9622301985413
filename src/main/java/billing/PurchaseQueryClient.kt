/*
 * Starts an asynchronous purchase query on a BillingClient for one BillingType. The type is mapped
 * to a Play Billing product type, and the answer flows through a BillingResponseListener into the
 * caller's callback.
 */
package billing

import types.BillingType
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.NoWhenBranchMatchedException
import app.billing.BillingRepository
import store.InApp
import store.Subs

class PurchaseQueryClient(
    val client: BillingClient,
    val dispatcher: BillingRepository,
) {

    fun queryPurchases(type: BillingType, callback: (Any?, Any?) -> Any?) {
        // Only Subs and InApp are mapped. Any other BillingType throws
        // NoWhenBranchMatchedException before a query starts.
        val productType: String = when (type) {
            is Subs -> BillingClient.ProductType.SUBS
            is InApp -> BillingClient.ProductType.INAPP
            else -> throw NoWhenBranchMatchedException()
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        // The callback later receives a BillingResultWrapper and the converted purchase records
        // when the client answers.
        val listener = BillingResponseListener(callback)
        client.queryPurchasesAsync(params, listener)
    }
}
