package app.metadata

import app.billing.BillingRepository
import java.io.File
import java.util.HashSet
import java.util.Objects
import t.D_2
import t.y_2

/**
 * Variant selects the behaviour; target and callback are cast differently in each branch.
 */
class BillingFunction(
    @JvmField val variant: Int,
    @JvmField val target: Any?,
    @JvmField val callback: Any?
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                p1 as D_2
                p2 as y_2
                // Both arguments are ignored; KeystoreWriter uses this to build its baseDir/file
                // name path.
                return File(target as String, callback as String)
            }
            1 -> {
                p1 as g6.e
                val details = p2 as List<*>
                @Suppress("UNCHECKED_CAST")
                val skus = target as HashSet<Any?>
                // The target set keeps entries across calls, so each query carries everything
                // collected so far.
                skus.addAll(details)
                u7.a_2.a.k("BillingRepository")
                details.size
                m7.s.d()
                val type = g6.d_2.b
                (callback as BillingRepository).querySkuDetails(skus, type)
                return Unit
            }
            else -> {
                val result = p1 as g6.e
                val details = p2 as List<*>?
                val logger = u7.a_2.a
                logger.k("BillingRepository")
                m7.s.d()
                val billingResult = result as h6.g
                // A failed billingResult is only logged and changes no stored details.
                if (billingResult.b()) {
                    logger.k("BillingRepository")
                    Objects.toString(details)
                    billingResult.a()
                    m7.s.d()
                    // Null or empty details leave both detail holders unchanged.
                    if (details != null && !details.isEmpty()) {
                        val skuType = target as i.a_2
                        val repository = callback as BillingRepository
                        // The target type picks the holder: g6.d_2 fills primarySkuDetails, g6.c_2
                        // fills secondarySkuDetails.
                        when (skuType) {
                            is g6.d_2 -> repository.primarySkuDetails.k(details)
                            is g6.c_2 -> repository.secondarySkuDetails.k(details)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                } else {
                    logger.k("BillingRepository")
                    "querySkuDetailsAsync: ".plus(billingResult.a())
                    m7.s.d()
                }
                return Unit
            }
        }
    }
}
