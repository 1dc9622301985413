/*
 * A two-argument callable whose behaviour is picked by variant, with target and callback used
 * differently in each branch. Variant 0 serves as a download destination and returns a File with
 * target as the directory and callback as the file name, ignoring both arguments. Variant 1 merges
 * a purchase list into a shared set and hands the whole set to the repository. Any other variant
 * routes a product-details reply into one of the repository's state holders.
 */
package app.metadata

import app.billing.BillingRepository
import app.log.AppLogger
import app.media.Logger2
import billing.BillingResultWrapper
import billing.ProductDetailsItem
import billing.PurchaseData
import java.io.File
import java.util.HashSet
import java.util.Objects
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import store.BillingResponse
import store.InApp
import store.Subs
import types.BillingType

class BillingFunction(
    @JvmField val variant: Int,
    @JvmField val target: Any?,
    @JvmField val callback: Any?
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                p1 as Response
                p2 as Request
                return File(target as String, callback as String)
            }
            1 -> {
                p1 as BillingResponse
                val details = p2 as List<*>
                @Suppress("UNCHECKED_CAST")
                val skus = target as HashSet<Any?>
                // target is the same set on every call, so purchases pile up across calls. Each
                // call processes all of them, not only the new batch, and duplicates collapse
                // because the holder is a set.
                skus.addAll(details)
                AppLogger.tag("BillingRepository")
                details.size
                Logger2.d()
                val type = Subs
                (callback as BillingRepository).processPurchases(skus as Set<PurchaseData>, type)
                return Unit
            }
            else -> {
                val result = p1 as BillingResponse
                val details = p2 as List<*>?
                val logger = AppLogger
                logger.tag("BillingRepository")
                Logger2.d()
                // A reply that is not a BillingResultWrapper fails here with ClassCastException.
                val billingResult = result as BillingResultWrapper
                if (billingResult.isSuccess()) {
                    logger.tag("BillingRepository")
                    Objects.toString(details)
                    billingResult.message()
                    Logger2.d()
                    // A null or empty list on a successful reply leaves both state holders
                    // untouched, so their earlier values stay.
                    if (details != null && !details.isEmpty()) {
                        val skuType = target as BillingType
                        val repository = callback as BillingRepository
                        // The target type picks the holder: Subs fills purchasesState, InApp fills
                        // subscriptionsState.
                        when (skuType) {
                            is Subs -> repository.purchasesState.value = details as List<ProductDetailsItem>
                            is InApp -> repository.subscriptionsState.value = details as List<ProductDetailsItem>
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                } else {
                    logger.tag("BillingRepository")
                    "querySkuDetailsAsync: ".plus(billingResult.message())
                    // A failed reply changes no state; Unit is still returned.
                    Logger2.d()
                }
                return Unit
            }
        }
    }
}
