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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * The Google Play side of the paywalls: the subscriptions on sale, the purchase, and its outcome,
 * all through the app's billing repository (which MainActivity's BillingViewModel starts).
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

    companion object {
        const val ONBOARDING_PRODUCT = "trial_30days_2.1"
    }
}
