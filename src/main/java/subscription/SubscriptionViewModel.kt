package subscription

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.billing.BillingRepository
import app.billing.BillingViewModel
import billing.BillingEvents
import billing.ProductDetailsItem
import billing.PurchaseData
import android.content.Context
import callbacks.SuccessFragmentCallbacks
import device.DeviceIdentifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.talnefen.radio.network.tinkoff.SkuDetails
import ru.talnefen.radio.network.tinkoff.SubscriptionClient
import ru.talnefen.radio.network.tinkoff.SubscriptionRepository
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * The Google Play side of the paywalls: the subscriptions on sale, the purchase, and its outcome,
 * all through the app's billing repository (which MainActivity's BillingViewModel starts); and the
 * card / fast-payment side ([SubscriptionClient]): the product on sale, the payment and its session,
 * the e-mail for receipts, the look-up by e-mail and the cancelling. A card payment gives premium
 * only as the backend's device status does ([SubscriptionRepository.initDevice]).
 */
class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: BillingRepository =
        checkNotNull(BillingRepository.instance) { "Billing starts with MainActivity" }

    /** The subscriptions Play lists, null until it has answered with at least one. */
    val offers: StateFlow<List<ProductDetailsItem>?> = repository.purchasesFlow
        .map { it.ifEmpty { null } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, repository.purchasesFlow.value.ifEmpty { null })

    /** The verified subscriptions, each time there are any: a purchase went through. */
    val purchaseCompleted: Flow<List<PurchaseData>> = repository.cachedPurchasesFlow.filter { it.isNotEmpty() }

    init {
        // Loading state 1 is the user leaving Play's purchase screen without buying.
        repository.loadingFlow.onEach { if (it == 1) BillingEvents.flowFinished() }.launchIn(viewModelScope)
    }

    /**
     * Opens Play's purchase screen for the onboarding subscription [ONBOARDING_PRODUCT] (a 30-day
     * trial, then the regular price). Nothing opens while Play has not listed it.
     */
    fun subscribe(activity: FragmentActivity) {
        val billing = ViewModelProvider(activity)[BillingViewModel::class.java]
        billing.launchBillingFlow2(
            activity as MainActivity,
            offers.value?.firstOrNull { it.productDetails.productId == ONBOARDING_PRODUCT },
        )
    }

    // ---------------------------------------------------------------- premium by card

    private val prefs = application.getSharedPreferences("radio", Context.MODE_PRIVATE)
    private val androidId get() = DeviceIdentifier.getAndroidId(getApplication())
    private var cardProduct: SkuDetails? = null
    private var searchJob: Job? = null
    private val paymentEvents = MutableSharedFlow<PaymentEvent>(extraBufferCapacity = 4)
    private val sessionResult = MutableSharedFlow<String?>(extraBufferCapacity = 1)
    private val repairStates = MutableStateFlow(SubscriptionState.NONE)

    /** The card payment being created, step by step ([PaymentEvent]). */
    val paymentResults: SharedFlow<PaymentEvent> = paymentEvents

    /** The request code of the payment screen's result (the acquiring SDK's activity). */
    val requestCode: StateFlow<Int> = MutableStateFlow(PAYMENT_REQUEST_CODE)

    /** A payment session ended paid: the fiscal document's URL, null when the backend gives none. */
    val paymentResult: SharedFlow<String?> = sessionResult

    /** The repair screen's look-up of a subscription by e-mail. */
    val repairState: StateFlow<SubscriptionState> = repairStates

    /** The card subscription on sale: the backend's first product, null when it lists none. */
    suspend fun loadCardProduct(): SkuDetails? {
        cardProduct = withContext(Dispatchers.IO) { SubscriptionClient.products() }
            ?.takeIf { it.success }?.data?.firstOrNull()
        return cardProduct
    }

    /**
     * Creates an order for the product on sale and its fast-payment page. The order becomes the
     * pending payment session (`shared_order_id`, `shared_is_payment_session`).
     */
    fun createPayment(source: String) {
        val product = cardProduct ?: return
        viewModelScope.launch {
            paymentEvents.emit(PaymentEvent.CreatingPayment)
            val ready = withContext(Dispatchers.IO) {
                val orderId = SubscriptionClient.createOrder(androidId, product.productId, source)
                    ?.takeIf { it.success }?.data?.orderId ?: return@withContext null
                prefs.edit().putString("shared_order_id", orderId).putBoolean("shared_is_payment_session", true).apply()
                SuccessFragmentCallbacks.isPaymentStarted = true
                SubscriptionClient.paymentUrl(orderId)?.let { PaymentEvent.PaymentReady(orderId, it.data.url) }
            }
            paymentEvents.emit(ready ?: PaymentEvent.PaymentFailed)
        }
    }

    /**
     * Asks the backend every [POLL_INTERVAL_MS] for the pending order's fast-payment status until
     * it is paid (status 1) and confirmed; then the session ends, the device's subscription is read
     * again (premium comes from there) and [paymentResult] emits. An unpaid order is polled on,
     * until the caller cancels.
     */
    suspend fun pollPaymentStatus() {
        val orderId = prefs.getString("shared_order_id", null) ?: return
        while (true) {
            val paid = withContext(Dispatchers.IO) {
                SubscriptionClient.paymentStatus(orderId)?.data?.status == 1 &&
                    SubscriptionClient.confirm(orderId)?.success == true
            }
            if (paid) {
                prefs.edit().remove("shared_is_payment_session").apply()
                SubscriptionRepository.initDevice(getApplication())
                sessionResult.emit(null)
                return
            }
            delay(POLL_INTERVAL_MS)
        }
    }

    /** Gives the backend [email] for the receipts of this device's subscription; [onDone] gets whether it was taken. */
    fun sendReceiptEmail(email: String, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            val answer = withContext(Dispatchers.IO) {
                SubscriptionClient.sendEmail(androidId, prefs.getString("shared_order_id", null), email)
            }
            onDone(answer?.data?.status == 0)
        }
    }

    /** Looks a subscription up by the e-mail given at payment: [repairState] REQUESTING, then SUCCESS or ERROR. */
    fun findCardSubscription(email: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            repairStates.value = SubscriptionState.REQUESTING
            val found = withContext(Dispatchers.IO) { SubscriptionClient.findCustomer(androidId, email) }?.success == true
            repairStates.value = if (found) SubscriptionState.SUCCESS else SubscriptionState.ERROR
        }
    }

    /** Stops the look-up in progress: back to NONE. */
    fun cancelCardSubscriptionSearch() {
        searchJob?.cancel()
        repairStates.value = SubscriptionState.NONE
    }

    /** Cancels this device's card subscription at the backend; [onDone] gets whether it did. */
    fun cancelCardSubscription(onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            val cancelled = withContext(Dispatchers.IO) { SubscriptionClient.cancel(androidId) }?.success == true
            onDone(cancelled)
        }
    }

    companion object {
        const val ONBOARDING_PRODUCT = "trial_30days_2.1"
        const val PAYMENT_REQUEST_CODE = 4242
        const val POLL_INTERVAL_MS = 3_000L
    }
}
