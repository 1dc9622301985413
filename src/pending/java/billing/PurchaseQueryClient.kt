package billing

import app.helpers.AppHelpers
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.NoWhenBranchMatchedException
import app.billing.BillingRepository
import store.InAppType
import store.SubscriptionType

class PurchaseQueryClient(
    val client: BillingClient,
    val dispatcher: BillingRepository,
) {

    fun queryPurchases(type: AppHelpers, callback: (Any?, Any?) -> Unit) {
        // Only SubscriptionType and InAppType are mapped. Any other AppHelpers throws
        // NoWhenBranchMatchedException before a query starts.
        val productType: String = when (type) {
            is SubscriptionType -> BillingClient.ProductType.SUBS
            is InAppType -> BillingClient.ProductType.INAPP
            else -> throw NoWhenBranchMatchedException()
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        val listener = BillingResponseListener(callback)
        // The result arrives later through BillingResponseListener as (BillingResultWrapper,
        // purchase records).
        client.queryPurchasesAsync(params, listener)
    }
}
