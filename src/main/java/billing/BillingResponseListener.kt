/*
 * Adapts three Play Billing listener callbacks onto one two-argument callback. Each response wraps
 * its BillingResult in a BillingResultWrapper as the first argument and passes a converted payload
 * as the second: the consume token, a list of ProductDetailsItem, or purchase records.
 * PurchaseQueryClient passes an instance to queryPurchasesAsync.
 */
package billing

import app.billing.mapping.toPurchaseRecords
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

class BillingResponseListener(
    val callback: (Any?, Any?) -> Any?,
) : ProductDetailsResponseListener, PurchasesResponseListener, ConsumeResponseListener {

    override fun onConsumeResponse(result: BillingResult, token: String) {
        callback.invoke(BillingResultWrapper(result), token)
    }

    /**
     * Each ProductDetails is wrapped one-to-one, so an empty list is passed on as an empty list.
     */
    override fun onProductDetailsResponse(result: BillingResult, list: List<ProductDetails>) {
        callback.invoke(
            BillingResultWrapper(result),
            list.map { ProductDetailsItem(it) },
        )
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        callback.invoke(
            BillingResultWrapper(result),
            toPurchaseRecords(purchases),
        )
    }
}
