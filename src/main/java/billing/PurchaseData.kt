package billing

import store.PurchaseEvent

/**
 * A Play purchase as the app keeps it: its first product id, and the original JSON and signature
 * that the signature check and the purchase cache need.
 */
class PurchaseData(
    @JvmField val productId: String,
    @JvmField val purchaseToken: String,
    @JvmField val originalJson: String,
    @JvmField val orderId: String?,
    @JvmField val purchaseState: Int,
    @JvmField val signature: String,
) : PurchaseEvent {
    /** The data Play signed: the original JSON, byte for byte. */
    val signedData: String get() = originalJson
}
