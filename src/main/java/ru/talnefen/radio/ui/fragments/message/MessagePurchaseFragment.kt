/*
 * Shows the pending support message from the activity-scoped MainViewModel and drives its purchase
 * before it is sent. onViewCreated fills the header, label and button text, then collects four
 * BillingViewModel flows in the view's lifecycle scope, handing this fragment to a handler object
 * for each. The handlers and the click listeners get the fragment itself and work with its public
 * fields. sendMessage starts purchaseMessageUpdateCoroutine for the stored message on the IO
 * dispatcher. updatePurchase folds a completed purchase's order id, token and product id into the
 * model's pending request.
 */
package ru.talnefen.radio.ui.fragments.message

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import analytics.trackScreenAnalytics
import app.fragment.callbacks.BaseFragment2
import billing.ProductDetailsItem as BillingConfig
import billing.PurchaseData as PurchaseInfo
import callbacks.MessageSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.media.Logger2 as AppLogger
import message.ConnectedStateCoroutine
import message.FeaturesCoroutine
import message.MessagePurchaseClickListener
import message.ProductDetailsCoroutine
import message.productListLoadCoroutine
import message.purchaseMessageUpdateCoroutine
import app.billing.BillingViewModel
import messaging.SupportMessage as SendRequest
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.databinding.FragmentMessagePurchaseBinding
import billing.PurchaseData
import viewbinding.viewBinding
import viewmodel.MainViewModel

class MessagePurchaseFragment : BaseFragment2(R.layout.fragment_message_purchase), MessageSender {

    /**
     * Sent by sendMessage; while it is null, sendMessage only records analytics.
     */
    var message: MessageEntity? = null
    var config: BillingConfig? = null

    /**
     * Null when no view is bound, so every use below goes through a null check.
     */
    val viewBinding: FragmentMessagePurchaseBinding? by viewBinding(FragmentMessagePurchaseBinding::bind)

    /**
     * Scoped to the activity, so its pendingRequest and updating values outlive this fragment and
     * are seen by other fragments of the same activity.
     */
    val purchaseViewModel: MainViewModel by activityViewModels()

    /** The same model, as the purchase button (MessagePurchaseClickListener) names it. */
    val viewModel: MainViewModel get() = purchaseViewModel

    val mutExclusives = mutableMapOf<Any, Any>()

    /** The message products Play lists, by product id (ProductListLoadCoroutine). */
    val cache = mutableMapOf<String, BillingConfig>()

    /**
     * Also activity-scoped; its four flows feed the collectors started in onViewCreated.
     */
    val billingViewModel: BillingViewModel by activityViewModels()

    /**
     * Kept in a field for the main button; the header body gets its own instance, built with 0
     * instead of 1.
     */
    internal val onClickListener = MessagePurchaseClickListener(this, 1)

    override fun onViewCreated(v: View, b: Bundle?) {
        super.onViewCreated(v, b)

        AppLogger.tag("MessagePurchaseFragment")
        AppLogger.d()

        // If the binding is missing, this returns from onViewCreated, so no label, flows or click
        // listeners are set up.
        with(viewBinding ?: return) {
            header.titleTV.text = resources.getText(R.string.message_purchase_header_text)
            header.footerView.text = resources.getText(R.string.message_purchase_footer_text)
            updateBackTitleVisibility(header.titleTV, header.footerView)
        }

        viewBinding?.let { binding ->
            purchaseViewModel.pendingRequest?.let { request ->
                binding.label.text = if (request.url != null) {
                    Html.fromHtml("<b>${request.url}:</b> ${request.message}")
                } else {
                    Html.fromHtml("<b>${getString(R.string.message_purchase_label_text)}:</b> ${request.message}")
                }
            }

            purchaseViewModel.updating = true

            viewBinding?.let {
                // Only these two tags change the button text; any other tag keeps the text from
                // the layout.
                if (purchaseViewModel.mainFragmentTag == "MAIN_FRAGMENT") {
                    it.button.text = getString(R.string.main_config_button_messages_title)
                } else if (purchaseViewModel.mainFragmentTag == "PLAYER_FRAGMENT") {
                    it.button.text = getString(R.string.player_config_button_messages_title)
                }
            }

            // These collectors run in the view's lifecycleScope, so they are cancelled when the view
            // is destroyed.
            billingViewModel.subscriptionsFlow
                .onEach { productListLoadCoroutine(it, this@MessagePurchaseFragment) }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            // Each flow has its own collector, and the handlers run on the lifecycle scope's
            // main-thread dispatcher.
            billingViewModel.productDetailsFlow
                .onEach(ProductDetailsCoroutine(this@MessagePurchaseFragment))
                .launchIn(viewLifecycleOwner.lifecycleScope)

            billingViewModel.connectedFlow
                .onEach(ConnectedStateCoroutine(this@MessagePurchaseFragment))
                .launchIn(viewLifecycleOwner.lifecycleScope)

            billingViewModel.loadingFlow
                .onEach(FeaturesCoroutine(this@MessagePurchaseFragment))
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        viewBinding?.let {
            it.header.bodyView.setOnClickListener(MessagePurchaseClickListener(this, 0))
            it.button.setOnClickListener(onClickListener)
        }
    }

    override fun sendMessage() {
        message?.let { msg ->
            lifecycleScope.launch(Dispatchers.IO) {
                purchaseMessageUpdateCoroutine(msg, this@MessagePurchaseFragment)
            }
        }

        // Runs at once, without waiting for the update, and also runs when message is null.
        trackScreenAnalytics()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.tag("MessagePurchaseFragment")
        AppLogger.d()
        // Re-enabled on each resume, so a button left disabled while the screen was away can be
        // tapped again.
        viewBinding?.button?.isEnabled = true
    }

    companion object {
        /**
         * Only the first purchase in list is used, so list must not be empty, or list[0] throws.
         * With no pending request the result is null and pendingRequest stays null. Otherwise a
         * new request keeps the message, url, time and requestId, and adds the order id as
         * finalText plus the purchase token and product id.
         */
        fun updatePurchase(
            fragment: MessagePurchaseFragment,
            list: List<PurchaseData>
        ) {
            val newRequest =
                fragment.purchaseViewModel.pendingRequest?.let { request ->
                    val purchase = list[0] as PurchaseInfo
                    SendRequest(
                        request.message,
                        request.url,
                        request.time,
                        finalText = purchase.orderId,
                        purchaseToken = purchase.purchaseToken,
                        productId = purchase.productId,
                        requestId = request.requestId
                    )
                }

            fragment.purchaseViewModel.pendingRequest = newRequest

            AppLogger.tag("MessagePurchaseFragment")
            newRequest.toString()
            AppLogger.d()
        }
    }
}
