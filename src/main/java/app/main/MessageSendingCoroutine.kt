/*
 * For each purchase in the emitted list, looks up stored messages tied to it and sends them.
 * First, a message whose purchase token matches is sent as stored and then deleted. Second, a
 * message found by product id is sent with this purchase's token and order id and then deleted,
 * but only outside owner.tabIds. When the SendMessages feature is off, both lookups are skipped.
 * The lookups and the token-match send run on Dispatchers.IO and are awaited in turn, so purchases
 * are handled one after another.
 */
package app.main

import ru.talnefen.radio.RadioApp as AlarmDaysFormatter
import features.Feature
import app.media.Logger2 as Logger
import messaging.SupportMessage as SendRequest
import billing.PurchaseData as Purchase
import app.log.AppLogger
import billing.PurchaseData as PurchaseInfo
import ru.talnefen.radio.database.entity.MessageEntity
import app.main2.MessageByProductIdQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageSendingCoroutine(private val owner: MainViewModelBinding) :
  suspend (List<Purchase>) -> Unit {

  override suspend fun invoke(list: List<Purchase>) {
    AppLogger.logger.tag("MainActivityC")
    list.toString()
    Logger.d()
    val currentDestination = owner.activity.navController.currentDestination
    // Messages found by product id are only sent outside the listed destinations
    val notContains = currentDestination?.id !in owner.tabIds
    AppLogger.logger.tag("MainActivityC")
    Logger.d()

    list.forEach { item ->
      val purchase = item as PurchaseInfo
      val name = purchase.purchaseToken
      val productId = purchase.productId
      val mainViewModel = owner.activity.mainViewModel
      var messageEntity: MessageEntity? = null
      if (AlarmDaysFormatter.isFeatureEnabled(Feature.SendMessages)) {
        val repository = mainViewModel.repository
        messageEntity = withContext(Dispatchers.IO) {
            repository.findMessages(name)
          }
      }

      AppLogger.logger.tag("MainActivityC")
      item.toString()
      Logger.d()
      AppLogger.logger.tag("MainActivityC")
      Logger.d()
      AppLogger.logger.tag("MainActivityC")
      messageEntity.toString()
      Logger.d()

      // The safe call yields null when no message was found, so a token match needs a stored
      // entity.
      if (name == messageEntity?.purchaseToken) {
        val mainViewModel = owner.activity.mainViewModel
        if (AlarmDaysFormatter.isFeatureEnabled(Feature.SendMessages)) {
          val orderId = SendRequest(
            messageEntity!!.message,
            messageEntity.name.takeIf { it != "null" },
            messageEntity.stationId,
            messageEntity.purchaseToken,
            messageEntity.productId,
            messageEntity.orderId,
          )
          val repository = mainViewModel.repository
          withContext(Dispatchers.IO) {
              repository.sendSupportMessage(orderId, false)
            }
        }
        // withContext suspends until the send returns, so the message is deleted only after it has
        // been sent.
        owner.activity.mainViewModel.deleteMessage(messageEntity!!)
      }
      val productViewModel = owner.activity.mainViewModel
      var messageEntityByProduct: MessageEntity? = null
      if (AlarmDaysFormatter.isFeatureEnabled(Feature.SendMessages)) {
        val repository = productViewModel.repository
        messageEntityByProduct = withContext(Dispatchers.IO) {
            MessageByProductIdQuery(repository, productId).query()
          }
      }
      val pendingMessage = messageEntityByProduct

      AppLogger.logger.tag("MainActivityC")
      pendingMessage.toString()
      Logger.d()

      if (notContains) {
        if (pendingMessage != null) {
          // Unlike the token match, this uses the purchase's own token and order id and adds the
          // stored uniqueId.
          val m = SendRequest(
            pendingMessage.message,
            pendingMessage.name,
            pendingMessage.stationId,
            purchase.purchaseToken,
            pendingMessage.productId,
            purchase.orderId,
            pendingMessage.uniqueId
          )
          // This send goes through the view model rather than directly through the repository on
          // IO.
          owner.activity.mainViewModel.sendSupportMessage(m, null)
          val viewModel = owner.activity.mainViewModel
          viewModel.deleteMessage(pendingMessage)
        }
      }
    }
  }
}
