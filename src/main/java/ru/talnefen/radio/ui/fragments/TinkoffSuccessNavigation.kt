package ru.talnefen.radio.ui.fragments

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.navOptions
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionSuccessFragment

/**
 * Opens the card payment's success screen in place of the payment-session dialog, with the
 * payment's fiscal document URL (null when the backend gave none) and whether it came from a
 * message.
 */
fun TinkoffSubscriptionSuccessFragment.Companion.navigate(fromMessage: Boolean, navController: NavController, fiscalDocUrl: String?) {
    navController.navigate(
        R.id.tinkoffSubscriptionSuccessFragment,
        bundleOf("payment:from_message" to fromMessage, "fiscal_doc_url" to fiscalDocUrl),
        navOptions { popUpTo(R.id.paymentSessionDialog) { inclusive = true } },
    )
}
