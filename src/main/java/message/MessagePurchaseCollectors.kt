package message

import androidx.navigation.fragment.findNavController
import billing.PurchaseData
import navigation.navigateSafely
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.message.MessagePurchaseFragment

/**
 * Paid in-app purchases (BillingViewModel.productDetailsFlow) seen on the purchase screen: once
 * the user has paid for the message held here, the pending request takes the purchase's order id,
 * token and product ([MessagePurchaseFragment.updatePurchase]) and the success screen opens, which
 * sends it (MainActivity's MessageSendingCoroutine holds such messages back on the message
 * screens). The empty list a flow starts with is skipped, as updatePurchase reads the first
 * purchase.
 */
class ProductDetailsCoroutine(private val fragment: MessagePurchaseFragment) : suspend (List<PurchaseData>) -> Unit {
    override suspend fun invoke(purchases: List<PurchaseData>) {
        if (purchases.isNotEmpty() && fragment.message != null) {
            MessagePurchaseFragment.updatePurchase(fragment, purchases)
            fragment.findNavController().navigateSafely(R.id.navigation_message_success)
        }
    }
}

/** The purchase button works only while Play billing is connected (BillingViewModel.connectedFlow). */
class ConnectedStateCoroutine(private val fragment: MessagePurchaseFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(connected: Boolean) {
        fragment.viewBinding?.button?.isEnabled = connected
    }
}

/**
 * The purchase's progress (BillingViewModel.loadingFlow): state 1 is the user leaving Play's
 * purchase screen without paying, which gives the purchase button back for another try.
 */
class FeaturesCoroutine(private val fragment: MessagePurchaseFragment) : suspend (Int) -> Unit {
    override suspend fun invoke(state: Int) {
        if (state == 1) {
            fragment.viewBinding?.button?.isEnabled = true
        }
    }
}
