/*
 * Connects the UI to the shared BillingRepository. Its init block creates or reuses the
 * repository, builds a Play BillingClient and starts the connection, and the repository's state
 * flows are passed through unchanged. Acknowledging, consuming, launching a purchase and
 * refreshing owned purchases all go through the repository's client, and onCleared ends that
 * connection. Each view model builds its own client and stores it on the shared repository, so the
 * one built last replaces the previous one.
 */
package app.billing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import billing.BillingResultWrapper
import billing.ProductDetailsItem
import billing.PurchaseData
import billing.PurchaseQueryClient
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import app.media.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.log.AppLogger
import ru.talnefen.radio.ui.activity.MainActivity

class BillingViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Double-checked locking on the companion object: the second read under the lock keeps two
     * view models from both creating a repository.
     */
    private val repository: BillingRepository = BillingRepository.instance ?: synchronized(BillingRepository) {
        BillingRepository.instance ?: BillingRepository(application).also {
            BillingRepository.instance = it
        }
    }

    val purchasesFlow: StateFlow<List<ProductDetailsItem>> = repository.purchasesFlow
    val subscriptionsFlow: StateFlow<List<ProductDetailsItem>> = repository.subscriptionsFlow
    val cachedPurchasesFlow: StateFlow<List<PurchaseData>> = repository.cachedPurchasesFlow
    val ownedPurchasesFlow: StateFlow<List<PurchaseData>> = repository.ownedPurchasesFlow
    val productDetailsFlow: StateFlow<List<PurchaseData>> = repository.productDetailsFlow
    val connectedFlow: StateFlow<Boolean> = repository.connectedFlow
    val loadingFlow: StateFlow<Int> = repository.loadingFlow
    val errorFlow: StateFlow<BillingResultWrapper> = repository.errorFlow

    init {
        AppLogger.tag("BillingRepository")
        Logger2.debug()

        // PurchasesUpdatedHandler receives purchase updates for the repository; the client must be
        // assigned before reconnect runs below, because reconnect reads billingClient.
        BillingClient.newBuilder(repository.application.applicationContext)
            .enablePendingPurchases()
            .setListener(PurchasesUpdatedHandler(repository))
            .build().let { client ->
                repository.billingClient = PurchaseQueryClient(client, repository)
            }

        repository.reconnect()
    }

    /**
     * Ends the connection of the client held by the shared repository, which any other view model
     * using that repository also relies on; connected is reset so refreshPurchases stays idle.
     */
    override fun onCleared() {
        AppLogger.tag("BillingViewModel")
        Logger2.debug()

        val billingClient1 = repository.billingClient
        billingClient1.client.endConnection()
        repository.connected = false

        AppLogger.tag("BillingRepository")
        Logger2.debug()

        viewModelScope.cancel()
    }

    /**
     * Returns immediately; the work runs on the IO dispatcher in a new scope that is not tied to
     * viewModelScope, so it continues after onCleared.
     */
    fun acknowledgePurchase(purchaseToken: String, callback: (Boolean) -> Unit) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            acknowledgePurchaseCoroutine(repository, purchaseToken, callback)
        }
    }

    /**
     * Consumes the in-app purchase [purchaseToken] (a paid message that was never sent): Play no
     * longer counts it as owned, and [callback] gets the token once it has answered OK.
     */
    fun consumePurchase(purchaseToken: String, callback: (String) -> Unit) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // If the response code is anything but OK, the callback is never called, so callers get no
        // signal of failure.
        repository.billingClient.client.consumeAsync(params) { result, token ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) callback(token)
        }
    }

    /**
     * A null item does nothing. For a subscription, the token of the first listed offer is
     * attached; an in-app product has no subscription offers, so no token is set.
     */
    fun launchBillingFlow2(activity: MainActivity, item: ProductDetailsItem?) {
        AppLogger.tag("BillingViewModel")
        item.toString()

        Logger2.debug()

        if (item == null) {
            return
        }

        AppLogger.tag("BillingRepository")
        Logger2.debug()

        repository.loadingState.value = 0

        val client = repository.billingClient
        val productDetails = item.productDetails

        val offerToken = productDetails
            .subscriptionOfferDetails
            ?.firstOrNull()
            ?.offerToken

        val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        if (offerToken != null) {
            builder.setOfferToken(offerToken)
        }
        val productDetailsParams = builder.build()

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()

        // The outcome of the purchase itself arrives later through the PurchasesUpdatedHandler set
        // on the client.
        val result = client.client.launchBillingFlow(activity, billingFlowParams)
        BillingResultWrapper(result)

        AppLogger.tag("BillingRepository")
        Logger2.debug()
    }

    /**
     * Queries the owned subscriptions and in-app purchases again, as an ITEM_ALREADY_OWNED answer
     * does, so purchases completed while the app was away are picked up. Skipped until billing
     * setup has succeeded, since setup runs these queries itself.
     */
    fun refreshPurchases() {
        if (repository.connected) {
            repository.checkSubscriptionSupport()
            repository.queryInAppPurchases()
        }
    }
}
