/*
 * Handles the two buttons of the purchase screen, chosen by mode. Mode 0 deletes the fragment's
 * stored message on the IO dispatcher, if there is one, and navigates back without waiting. Any
 * other mode first disables the button. It then copies the pending request, adding the configured
 * product id and clearing the final text and purchase token. Next it replaces the stored message
 * with a new entity built from that copy and stamped with the current time. Finally it starts the
 * billing flow when the context is a MainActivity.
 */
package message

import android.view.View
import androidx.lifecycle.lifecycleScope
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media.Logger2 as Logger
import app.log.AppLogger
import navigation.Navigate
import messaging.SupportMessage as SendRequest
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.message.MessagePurchaseFragment

internal class MessagePurchaseClickListener(
    val fragment: MessagePurchaseFragment,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val message_ = fragment.message
                if (message_ != null) fragment.lifecycleScope.launch(Dispatchers.IO) {
                    purchaseMessageUpdateCoroutine(message_, fragment)
                }
                Navigate.navigateBack(fragment)
            }
            else -> {
                // Nothing in this listener enables the button again.
                fragment.viewBinding?.button?.isEnabled = false
                val billingPurchase_ = fragment.config
                AppLogger.logger.tag("MessagePurchaseFragment")
                Logger.d()
                // A null pending request stays null, so the entity built below is null as well.
                val mapRequest: SendRequest? = fragment.viewModel.pendingRequest?.let { template ->
                    SendRequest(
                        requestId = template.requestId,
                        message = template.message,
                        url = template.url,
                        time = template.time,
                        finalText = null,
                        productId = billingPurchase_?.productDetails?.productId,
                        purchaseToken = null
                    )
                    }
                fragment.viewModel.pendingRequest = mapRequest
                AppLogger.logger.tag("MessagePurchaseFragment")
                Objects.toString(mapRequest)
                Logger.d()
                // The old message is read before fragment.message is replaced below, so the delete
                // job receives the previous entity, not the new one.
                val messageAccess = fragment.message
                if (messageAccess != null) {
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        fragment.PurchaseSaveJob(messageAccess)
                    }
                }
                // The arguments are positional: the current time goes in the seventh slot and the
                // request id comes last.
                fragment.message = fragment.viewModel.pendingRequest?.let { pending ->
                    MessageEntity(
                        pending.message,
                        pending.url,
                        pending.time,
                        pending.finalText,
                        pending.productId,
                        pending.purchaseToken,
                        System.currentTimeMillis(),
                        pending.requestId)
                }
                AppLogger.logger.tag("MessagePurchaseFragment")
                Objects.toString(fragment.message)
                Logger.d()
                // This coroutine runs on the lifecycle scope's main dispatcher, unlike the IO
                // delete above. The two coroutines are not ordered against each other.
                fragment.lifecycleScope.launch {
                    purchaseMessageSaveCoroutine(fragment)
                }
                (fragment.context as? MainActivity)?.let { activity_ -> fragment.billingViewModel.launchBillingFlow2(
                        activity_,
                        fragment.config
                    ) } }
        }
    }
}
