/*
 * Keeps the Google Play Billing state for the app and exposes each part as a read-only StateFlow
 * backed by a MutableStateFlow. The view model assigns a PurchaseQueryClient and then calls
 * reconnect(). When setup succeeds, onBillingSetupFinished queries product details for the message
 * and subscription product IDs, checks subscription support and queries owned in-app purchases.
 * The answers arrive later through callback objects that are handed this repository. At
 * construction, purchases stored in the local cache are rebuilt into cachedPurchasesState, and
 * verifySignature checks a purchase's signed data against an embedded RSA public key.
 */
package app.billing

import android.app.Application
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import billing.BillingResponseListener
import billing.BillingResultWrapper
import billing.ProductDetailsItem
import billing.PurchaseData
import billing.PurchaseQueryClient
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import billing.BillingConnectionListener
import app.media.Logger2
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.log.AppLogger
import app.metadata.BillingFunction
import app.cydevan.DatabaseStationRepository
import app.cydevan.DatabaseAccess
import store.BillingEvent
import store.InApp
import store.PurchaseEvent
import store.Subs
import types.BillingType

/**
 * Implements BillingEvent, so setup results reach it through onBillingSetupFinished; the view
 * model shares a single instance through the companion's instance field.
 */
class BillingRepository(
    val application: Application
) : BillingEvent {

    /**
     * Kotlin runs property initializers in declaration order, and cachedPurchasesState calls
     * loadPurchases, which reads this field, so it must stay declared above that property.
     */
    val purchaseCache: DatabaseAccess = DatabaseStationRepository.provider.getStationRepository(application)

    /**
     * Set to true when any setup result arrives, success or failure, so it signals that setup
     * finished, not that billing works; the plain connected field below tracks success.
     */
    val connectedState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val connectedFlow: StateFlow<Boolean> = connectedState.asStateFlow()
    /** The subscription products (purchasesState) and the in-app products (subscriptionsState). */
    val purchasesState: MutableStateFlow<List<ProductDetailsItem>> = MutableStateFlow(emptyList())
    val purchasesFlow: StateFlow<List<ProductDetailsItem>> = purchasesState.asStateFlow()
    val subscriptionsState: MutableStateFlow<List<ProductDetailsItem>> = MutableStateFlow(emptyList())
    val subscriptionsFlow: StateFlow<List<ProductDetailsItem>> = subscriptionsState.asStateFlow()
    /**
     * Filled once during construction from the local cache; nothing in this class refreshes it
     * afterwards.
     */
    val cachedPurchasesState: MutableStateFlow<List<PurchaseData>> = MutableStateFlow(loadPurchases())
    val cachedPurchasesFlow: StateFlow<List<PurchaseData>> = cachedPurchasesState.asStateFlow()
    /** Checked in-app purchases: pending ones (ownedPurchasesState) and paid ones (productDetailsState). */
    val ownedPurchasesState: MutableStateFlow<List<PurchaseData>> = MutableStateFlow(emptyList())
    val ownedPurchasesFlow: StateFlow<List<PurchaseData>> = ownedPurchasesState.asStateFlow()
    val productDetailsState: MutableStateFlow<List<PurchaseData>> = MutableStateFlow(emptyList())
    val productDetailsFlow: StateFlow<List<PurchaseData>> = productDetailsState.asStateFlow()
    /**
     * launchBillingFlow2 in the view model resets this to 0 before opening the purchase screen.
     */
    val loadingState: MutableStateFlow<Int> = MutableStateFlow(0)
    val loadingFlow: StateFlow<Int> = loadingState.asStateFlow()
    /**
     * Among setup failures, only SERVICE_UNAVAILABLE is written here; the other failure codes are
     * logged and leave it unchanged.
     */
    val errorState: MutableStateFlow<BillingResultWrapper> = MutableStateFlow(BillingResultWrapper.UNKNOWN)
    val errorFlow: StateFlow<BillingResultWrapper> = errorState.asStateFlow()
    /**
     * Must be assigned before reconnect or any query runs, as the view model's init block does;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: PurchaseQueryClient
    /**
     * True only after a successful setup; the view model's refreshPurchases does nothing while it
     * is false, and onCleared resets it.
     */
    var connected = false

    /**
     * Returns at once if the client is ready; otherwise it starts an asynchronous connection whose
     * outcome is reported through the BillingConnectionListener built on the query client.
     */
    fun reconnect() {
        AppLogger.tag("BillingRepository")
        Logger2.debug()

        val client = billingClient.client

        if (client.isReady) {
            return
        }

        val queryClient = billingClient
        try {
            if (!client.isReady) {
                client.startConnection(
                    BillingConnectionListener(queryClient)
                )
            }
        } catch (th: Throwable) {
            // On Samsung devices a failed connection is reported as SERVICE_UNAVAILABLE
            if (Build.MANUFACTURER.lowercase() == "samsung") {
                val responseCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                val listener = queryClient.dispatcher
                val result = BillingResult.newBuilder()
                    .setResponseCode(responseCode)
                    .build()
                // The built result goes to the dispatcher's onBillingSetupFinished, so listeners
                // see an ordinary setup failure instead of the exception; on other manufacturers
                // the exception is dropped and nothing is reported.
                listener.onBillingSetupFinished(BillingResultWrapper(result))
            }
        }
    }

    /**
     * Rows missing either the JSON or the signature are skipped, so an empty cache, or one with
     * only incomplete rows, yields an empty list. Malformed JSON makes Purchase's constructor
     * throw, which is not caught here and so propagates out of the repository's construction.
     */
    fun loadPurchases(): ArrayList<PurchaseData> {
        val list = ArrayList<PurchaseData>()

        for (purchase in purchaseCache.getCachedPurchases()) {
            val originalJson = purchase.originalJson
            val signature = purchase.signature
            var purchaseData: PurchaseData? = null

            if (originalJson != null && signature != null) {
                purchaseData = Purchase(originalJson, signature).let { p ->
                    p.purchaseTime
                    // Only the first product ID of the purchase is kept, so a multi-product
                    // purchase is reduced to its first product.
                    PurchaseData(
                        p.products[0],
                        p.purchaseToken,
                        p.originalJson,
                        p.orderId,
                        p.purchaseState,
                        p.signature
                    )
                }
            }

            if (purchaseData != null) {
                list.add(purchaseData)
            }
        }

        return list
    }

    /**
     * Called with the asynchronous setup result; the four requests started on success each return
     * their answers through callbacks, not return values.
     */
    override fun onBillingSetupFinished(result: BillingResultWrapper) {
        AppLogger.tag("BillingRepository")
        "onBillingSetupFinished, ${result.getDebugMessage2()}"

        Logger2.debug()
        // Set before the outcome is checked, so connectedFlow turns true even when setup failed.
        connectedState.value = true

        if (result.isSuccess()) {
            AppLogger.tag("BillingRepository")
            Logger2.debug()

            connected = true
            // The message IDs are queried as in-app products and trialProductIds as subscriptions;
            // queryProductDetails turns each type into the product-type string.
            queryProductDetails(InApp, messageProductIds)
            queryProductDetails(Subs, trialProductIds)
            checkSubscriptionSupport()
            queryInAppPurchases()

        } else {
            val billingResult = result.result

            // All three branches log; only the SERVICE_UNAVAILABLE branch publishes the result to
            // errorState.
            when (billingResult.responseCode) {

                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    AppLogger.tag("BillingRepository")
                    Logger2.debug()

                    AppLogger.tag("BillingRepository")
                    result.getDebugMessage2()
                    Logger2.debug()
                }

                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    AppLogger.tag("BillingRepository")
                    Logger2.debug()

                    AppLogger.tag("BillingRepository")
                    result.getDebugMessage2()
                    Logger2.debug()

                    errorState.value = result
                }

                else -> {
                    AppLogger.tag("BillingRepository")
                    Logger2.debug()

                    AppLogger.tag("BillingRepository")
                    result.getDebugMessage2()
                    Logger2.debug()
                }
            }
        }
    }

    /**
     * Returns immediately. The work runs on the IO dispatcher in a new scope whose job nothing
     * keeps, so it cannot be cancelled from here and outlives its caller.
     */
    fun processPurchases(
        purchases: Set<PurchaseData>,
        type: BillingType
    ) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            processPurchasesCoroutine(purchases, type, this@BillingRepository)
        }
    }

    /**
     * InAppPurchasesCallback receives the query answer along with this repository.
     */
    fun queryInAppPurchases() {
        AppLogger.tag("BillingRepository")
        Logger2.debug()

        val client = billingClient
        val callback = InAppPurchasesCallback(this)
        client.queryPurchases(InApp, callback)
    }

    /**
     * Builds one product entry per ID, all of the same type, and sends them in one asynchronous
     * request whose answer reaches BillingFunction through BillingResponseListener. For example,
     * InApp with the four message IDs gives four entries of type "inapp".
     */
    fun queryProductDetails(
        type: BillingType,
        productIds: List<String>
    ) {
        AppLogger.tag("BillingRepository")

        type.toString()
        productIds.toString()

        Logger2.debug()

        val client = billingClient
        val listener = BillingFunction(2, type, this)

        val products = ArrayList<QueryProductDetailsParams.Product>(
            productIds.size
        )

        for (productId in productIds) {
            products.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(
                        when (type) {
                            is Subs -> "subs"
                            is InApp -> "inapp"
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                    .build()
            )
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        val responseListener = BillingResponseListener(listener)
        client.client.queryProductDetailsAsync(params, responseListener)
    }

    fun checkSubscriptionSupport() {
        AppLogger.tag("BillingRepository")
        Logger2.debug()

        // Passed to BillingFunction with the subscriptions query; this method does not read it
        // afterwards.
        val set = HashSet<String>()

        val client = billingClient
        // "subscriptions" is the value of BillingClient.FeatureType.SUBSCRIPTIONS.
        val featureResult = client.client.isFeatureSupported("subscriptions")
        val wrapper = BillingResultWrapper(featureResult)

        AppLogger.tag("BillingRepository")
        "isSubscriptionSupported-> billingResult:${wrapper.getDebugMessage2()}"

        Logger2.debug()

        // -1 is BillingResponseCode.SERVICE_DISCONNECTED, so a lost connection leads to reconnect
        // instead of a query; a later successful setup calls this method again.
        if (featureResult.responseCode == -1) {
            reconnect()
        } else if (wrapper.isSuccess()) {
            billingClient.queryPurchases(
                Subs,
                BillingFunction(1, set, this)
            )
        } else {
            AppLogger.tag("BillingRepository")
            "isSubscriptionSupported() error: ${wrapper.getDebugMessage2()}"

            Logger2.error()
        }
    }

    companion object {
        @Volatile
        var instance: BillingRepository? = null

        /**
         * Queried as Subs products once setup succeeds.
         */
        val trialProductIds: List<String> = listOf(
            "trial_3days",
            "trial_7days",
            "trial_30days",
            "trial_30days_2.1",
            "6month",
            "12month",
        )

        /**
         * Queried as InApp products once setup succeeds.
         */
        val messageProductIds: List<String> = listOf(
            "send_message_one_station_a",
            "send_message_all_station_a",
            "send_message_one_station_b",
            "send_message_all_station_b"
        )

        /**
         * Returns false when the signed data or the signature is empty, when the signature's
         * Base64 won't decode, when the key is rejected, or when the check fails. A missing
         * algorithm is rethrown as RuntimeException and a malformed key as IOException, so callers
         * must be ready for exceptions as well as a Boolean.
         */
        fun verifySignature(
            repo: BillingRepository,
            purchase: PurchaseEvent
        ): Boolean {
            // The cast throws ClassCastException if a PurchaseEvent of another class is passed in.
            val purchaseData: PurchaseData = purchase as PurchaseData

            val signedData: String = purchaseData.signedData
            val signatureBase64: String = purchaseData.signature

            // Base64 text of an X.509-encoded public key; it is decoded below into the RSA key
            // used for verification.
            val terms = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnO2wHqkj70rzeFVkVz7gNQ6WNlXNlBoTGbYoQO87SBwSYeplHF6J/MCELJc/yyiOjJcuYLrg90Jg2eFfa9UI1F1v4yVDxmKElOqiB3GUSuco+xPCtlSRjEyuP2/lH0t5cA7iu9snlZ1gPriZmgK/lnJg5Ot/vp2Kg936CCpRfVUV9kzKaGBuYP/794nD0zrznkPuY72NGTTtigOSRRe4muO4MxENSwNl5dIBWMa+LtlVvgGRnXkGPGknwgm96Nk9lV7hY5yYE19NEfM3u525vxGS+n2zUeAJjYpBO3aaOiL52adZYvQy+mOnW/ZksmudaDtjpNDAhLXfVO8vA72o5QIDAQAB"

            val terms2 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnO2wHqkj70rzeFVkVz7gNQ6WNlXNlBoTGbYoQO87SBwSYeplHF6J/MCELJc/yyiOjJcuYLrg90Jg2eFfa9UI1F1v4yVDxmKElOqiB3GUSuco+xPCtlSRjEyuP2/lH0t5cA7iu9snlZ1gPriZmgK/lnJg5Ot/vp2Kg936CCpRfVUV9kzKaGBuYP/794nD0zrznkPuY72NGTTtigOSRRe4muO4MxENSwNl5dIBWMa+LtlVvgGRnXkGPGknwgm96Nk9lV7hY5yYE19NEfM3u525vxGS+n2zUeAJjYpBO3aaOiL52adZYvQy+mOnW/ZksmudaDtjpNDAhLXfVO8vA72o5QIDAQAB"

            if (TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(terms2)
                || TextUtils.isEmpty(signatureBase64)) {
                AppLogger.tag("IABUtil/Security")
                Logger2.error()
                return false
            }

            val publicKey: PublicKey
            try {
                // Flag 0 is Base64.DEFAULT.
                val decoded = Base64.decode(terms, 0)
                publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(X509EncodedKeySpec(decoded))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            } catch (e: InvalidKeySpecException) {
                val message = "Invalid key specification: $e"
                AppLogger.tag("IABUtil/Security")
                Logger2.error()
                throw IOException(message)
            }

            val signature: ByteArray
            try {
                signature = Base64.decode(signatureBase64, 0)
            } catch (e: IllegalArgumentException) {
                AppLogger.tag("IABUtil/Security")
                Logger2.error()
                return false
            }

            try {
                val instance =
                    Signature.getInstance("SHA1withRSA")
                instance.initVerify(publicKey)
                // Kotlin's toByteArray defaults to UTF-8, so the check runs over the UTF-8 bytes
                // of the signed data.
                val bytes = signedData.toByteArray()
                instance.update(bytes)

                if (!instance.verify(signature)) {
                    AppLogger.tag("IABUtil/Security")
                    Logger2.error()
                    return false
                } else {
                    return true
                }

            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            } catch (e: InvalidKeyException) {
                AppLogger.tag("IABUtil/Security")
                Logger2.error()
                return false
            } catch (e: SignatureException) {
                AppLogger.tag("IABUtil/Security")
                Logger2.error()
                return false
            }
        }
    }
}
