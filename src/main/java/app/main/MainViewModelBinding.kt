package app.main

import ru.talnefen.radio.R
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.billing.BillingViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach
import premium.PremiumManager
import ru.talnefen.radio.network.tinkoff.SubscriptionRepository
import ru.talnefen.radio.ui.activity.MainActivity

class MainViewModelBinding(val activity: MainActivity) {
  @Suppress("UNCHECKED_CAST")
  val viewModel: ViewModelLazy<BillingViewModel> = ViewModelLazy(BillingViewModel::class, ViewModelStoreFunction(activity, 4) as () -> ViewModelStore, DefaultFactoryFunction(
    activity), ViewModelStoreFunction(activity, 5) as () -> CreationExtras)
  /**
   * Destinations inside which product-id messages are held back.
   */
  val tabIds: Set<Int> = setOf(
    R.id.statsFragment,
    R.id.navigation_message,
    R.id.navigation_message_purchase,
    R.id.navigation_message_success
  )

  /**
   * Creates the billing view model, which builds the Play Billing client and starts its
   * connection; setup then loads the products and the owned purchases.
   */
  fun onCreate() {
    viewModel.value
  }

  /**
   * Collects the paid in-app purchases (productDetailsFlow) in the activity's lifecycleScope: each
   * one sends the paid message it belongs to (MessageSendingCoroutine); and the verified
   * subscriptions (cachedPurchasesFlow), which make the premium state (PremiumStateCollector); and
   * the messages the backend took (MainRepository.search), whose purchases are acknowledged
   * (PendingMessageCollector).
   */
  fun observe() {
    viewModel.value.productDetailsFlow
      .onEach(MessageSendingCoroutine(this))
      .launchIn(activity.lifecycleScope)
    // A message the backend took (createMessage status 0) has its purchase acknowledged.
    activity.mainViewModel.repository.search
      .onEach(PendingMessageCollector(this))
      .launchIn(activity.lifecycleScope)
    // The card subscription (SubscriptionRepository) and the 3-day offer count as premium beside the Play ones.
    viewModel.value.cachedPurchasesFlow.combine(SubscriptionRepository.paidFlow) { list, _ -> list }
      .combine(PremiumManager.thresholdFlow) { list, _ -> list }
      .onEach(PremiumStateCollector(this))
      .launchIn(activity.lifecycleScope)
  }

  /** Queries the owned purchases again whenever the activity comes back to the foreground. */
  fun onResume() {
    viewModel.value.refreshPurchases()
    activity.lifecycleScope.launch { SubscriptionRepository.initDevice(activity) }
  }
}
