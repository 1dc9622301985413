/*
 * Filters a set of purchases through the repository's signature check and publishes them according
 * to the billing type. A purchase with state 1 or 2 that passes verification goes into the
 * verified or pending set, and any other state is only logged. Both sets are then split by whether
 * the product id is in trialProductIds. For Subs, the cached purchase table is rebuilt from the
 * verified trials, each trial is acknowledged, and the reloaded purchases go to
 * cachedPurchasesState. For InApp, non-empty non-trial groups go to productDetailsState and
 * ownedPurchasesState, all state writes run on Dispatchers.Main, and connected is set at the end.
 */
package app.billing

import types.BillingType
import app.cydevan.DatabaseStationRepository
import billing.BillingResultWrapper
import billing.PurchaseData as Purchase
import com.android.billingclient.api.AcknowledgePurchaseParams
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.AppLogger
import store.InApp
import store.Subs
import ru.talnefen.radio.database.entity.CachedPurchase

class PurchaseSync(
    val purchases: Set<Purchase>,
    val result: BillingType,
    val repository: BillingRepository,
) {
    suspend fun run() {
        AppLogger.logger.tag("BillingRepository").d("$purchases")
        AppLogger.logger.tag("BillingRepository").d("$result")
        // Both sets are sized to the input count, and because they are sets, equal purchases
        // collapse to one entry.
        val verified = HashSet<Purchase>(purchases.size)
        val pending = HashSet<Purchase>(purchases.size)
        AppLogger.logger.tag("BillingRepository").d("$purchases")
        for (purch in purchases) {
            when (purch.purchaseState) {
                1 -> {
                    // A purchase that fails verification is dropped here and reaches no later
                    // step.
                    if (BillingRepository.verifySignature(repository, purch)) {
                        verified += purch
                        AppLogger.logger.tag("BillingRepository").d("$purch")
                    }
                }
                2 -> {
                    if (BillingRepository.verifySignature(repository, purch)) {
                        pending += purch
                        AppLogger.logger.tag("BillingRepository").d("$purch")
                    }
                }
                0 -> {
                    AppLogger.logger.tag("BillingRepository").d("$purch")
                }
                else -> AppLogger.logger.tag("BillingRepository").d("$purch")
            }
        }
        AppLogger.logger.tag("BillingRepository").d("$verified")
        // partition splits by membership in trialProductIds: with verified {A, B} and only A's
        // product id listed, trials is [A] and nonTrials is [B].
        val (trials, nonTrials) = verified.partition { it.productId in BillingRepository.trialProductIds }
        val (pendingTrials, pendingNonTrials) = pending.partition { it.productId in BillingRepository.trialProductIds }
        AppLogger.logger.tag("BillingRepository").d("$nonTrials")
        AppLogger.logger.tag("BillingRepository").d("$trials")
        AppLogger.logger.tag("BillingRepository").d("$pendingNonTrials")
        AppLogger.logger.tag("BillingRepository").d("$pendingTrials")
        if (result == Subs) {
            // The cast throws ClassCastException unless purchaseCache is a
            // DatabaseStationRepository, and the cached list is used only for its logged size.
            val cached = (repository.purchaseCache as DatabaseStationRepository).getCachedPurchases()
            AppLogger.logger.tag("BillingRepository").d("${cached.size}")
            // Clearing first means the table holds just this run's verified trials, not rows left
            // from earlier runs.
            DatabaseStationRepository.daoSession.cachedPurchaseDao.deleteAll()
            for (value in trials.toTypedArray()) {
                DatabaseStationRepository.daoSession.cachedPurchaseDao.insert(CachedPurchase(value.originalJson, value.signature))
            }
            for (value2 in trials) {
                // Acknowledgement is asynchronous and its listener only logs, so run neither waits
                // for it nor reacts to a failed response.
                repository.billingClient
                    .client.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(value2.purchaseToken).build(),
                        { ack ->
                            val response = BillingResultWrapper(ack)
                            AppLogger.logger.tag("BillingRepository").d(
                                if (response.isSuccess()) "acknowledgePurchase response is ${response.message()}"
                                else "acknowledgeNonConsumablePurchasesAsync response is ${response.message()}"
                            )
                        },
                    )
            }
            val allItems = repository.loadPurchases()
            val dispatcher: CoroutineDispatcher = Dispatchers.Main
            kotlinx.coroutines.withContext(dispatcher) {
                repository.cachedPurchasesState.value = allItems
            }
        }
        if (result is InApp) {
            // Empty groups leave the existing state values untouched.
            if (nonTrials.isNotEmpty()) {
                AppLogger.logger.tag("BillingRepository").d("$nonTrials")
                val stations = nonTrials
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    repository.productDetailsState.value = stations
                }
            }
            if (pendingNonTrials.isNotEmpty()) {
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    repository.ownedPurchasesState.value = pendingNonTrials
                }
            }
        }
        // This is set whatever the billing type, including when it is neither Subs nor InApp.
        repository.connected = true
    }
}
