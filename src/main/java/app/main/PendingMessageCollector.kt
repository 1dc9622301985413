/*
 * Acknowledges the Play purchase for each non-null request that the search flow emits, using the
 * owner's billing view model. Requests without a purchase token are skipped.
 */
package app.main

import app.log.AppLogger
import app.media.Logger2 as Logger
import messaging.SupportMessage as SendRequest

class PendingMessageCollector(private val owner: MainViewModelBinding) :
  suspend (SendRequest?) -> Unit {

  override suspend fun invoke(value: SendRequest?) {
    AppLogger.logger.tag("MainActivityC")
    Logger.d()
    val purchaseToken = value?.purchaseToken
    if (purchaseToken != null) {
      owner.viewModel.value.acknowledgePurchase(
        purchaseToken
      ) { AppLogger.logger.tag("MainActivityC"); Logger.d() }
    }
  }
}
