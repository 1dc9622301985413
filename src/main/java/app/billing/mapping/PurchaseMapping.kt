package app.billing.mapping

import billing.PurchaseData
import com.android.billingclient.api.Purchase

/**
 * Play purchases as the app keeps them; a null list gives an empty one. Only the first product id
 * of each purchase is kept.
 */
fun toPurchaseRecords(purchases: List<Purchase>?): List<PurchaseData> {
    if (purchases == null) return emptyList()
    return purchases.map { purchase ->
        PurchaseData(
            purchase.products[0],
            purchase.purchaseToken,
            purchase.originalJson,
            purchase.orderId,
            purchase.purchaseState,
            purchase.signature,
        )
    }
}
