package app.main

import androidx.core.os.bundleOf
import app.log.AppLogger
import app.media.Logger2 as Logger
import billing.PurchaseData
import premium.PremiumManager
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.network.tinkoff.SubscriptionRepository

/**
 * Spreads the premium state. The billing repository keeps the subscriptions whose signature
 * verified (cachedPurchasesFlow); holding any of them, or a paid card subscription
 * (SubscriptionRepository.paidFlow), or the 3-day offer's third listened day (PremiumManager.thresholdFlow), is premium. Each list sets the app's flag
 * (no ads, no premium prompts), the home screen's premium mode (premium stations), and tells the
 * playback service ("action_set_is_purchased"), which plays premium stations and skips ads by it.
 */
class PremiumStateCollector(private val owner: MainViewModelBinding) :
  suspend (List<PurchaseData>) -> Unit {

  override suspend fun invoke(list: List<PurchaseData>) {
    val premium = list.isNotEmpty() || SubscriptionRepository.paidFlow.value || PremiumManager.thresholdFlow.value >= 3
    AppLogger.logger.tag("MainActivityC")
    Logger.d()
    RadioApp.instance.isPremium = premium
    owner.activity.mainViewModel.setPurchaseMode(premium)
    // Without a connected controller the service hears it on connecting (MediaSessionCallback).
    owner.activity.mediaController?.sendCommand("action_set_is_purchased", bundleOf("key_is_purchased" to premium), null)
  }
}
