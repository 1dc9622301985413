package billing

import com.android.billingclient.api.ProductDetails

/** A Play product as the paywalls and the message purchase screen list it. */
class ProductDetailsItem(val productDetails: ProductDetails) {
    override fun toString() = "ProductDetailsItem(${productDetails.productId})"
}
