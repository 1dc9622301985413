/*
 * Passes each Play Billing purchase update to the repository. The reported purchases become the
 * app's records, and while the repository is connected the response code picks one branch. Success
 * processes the purchases by product group. An already-owned answer queries owned purchases again,
 * and a lost connection reconnects. A cancel sets the loading state, and any other code is only
 * logged.
 */
package app.billing

import app.billing.mapping.toPurchaseRecords
import app.log.AppLogger
import app.media.Logger2
import billing.BillingResultWrapper
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import store.InApp
import store.Subs

/**
 * Receives the purchases a billing flow (or Play, later) reports, for [repository]. Taken from the
 * purchases-updated case of the mixed `app.callbacks.CallbackAdapter` (kind 23).
 */
class PurchasesUpdatedHandler(private val repository: BillingRepository) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        val wrapper = BillingResultWrapper(result)
        val purchases = toPurchaseRecords(list)
        val logger = AppLogger.logger

        logger.tag("BillingRepository")
        purchases.size
        Logger2.d()

        // While the repository is not connected, nothing below runs, so an update that arrives
        // then is dropped here.
        if (repository.connected) {
            when {
                wrapper.isSuccess() -> {
                    logger.tag("BillingRepository")
                    purchases.toString()
                    Logger2.d()

                    // Products in trialProductIds are processed as Subs and the rest as InApp. For
                    // example, one trial and two other purchases give one Subs call with one
                    // record and one InApp call with two. An empty group makes no call.
                    val (trialPurchases, realPurchases) = purchases.partition { it.productId in BillingRepository.trialProductIds }
                    if (trialPurchases.isNotEmpty()) {
                        repository.processPurchases(trialPurchases.toSet(), Subs)
                    }
                    if (realPurchases.isNotEmpty()) {
                        repository.processPurchases(realPurchases.toSet(), InApp)
                    }
                }
                // Code 7 is Play Billing's ITEM_ALREADY_OWNED: subscription support is checked and
                // the owned in-app purchases are queried again.
                result.responseCode == 7 -> {
                    logger.tag("BillingRepository")
                    wrapper.getDebugMessage2()
                    Logger2.d()

                    repository.checkSubscriptionSupport()
                    repository.queryInAppPurchases()
                }
                // Code -1 is SERVICE_DISCONNECTED, so the repository reconnects.
                result.responseCode == -1 -> {
                    logger.tag("BillingRepository")
                    Logger2.d()

                    repository.reconnect()
                }
                // USER_CANCELED is passed to the purchase status rather than treated as an error.
                result.responseCode == 1 -> {
                    logger.tag("BillingRepository")
                    Logger2.d()

                    repository.loadingState.value = 1
                }
                else -> {
                    logger.tag("BillingRepository")
                    wrapper.getDebugMessage2()
                    Logger2.d()
                }
            }
        }
    }
}
