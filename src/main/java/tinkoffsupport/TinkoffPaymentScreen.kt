package tinkoffsupport

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import subscription.SubscriptionViewModel

/** A card paywall: its view model, the two consent boxes, the pay button and what paying does. */
interface TinkoffPaymentScreen {
    fun getViewModel(): SubscriptionViewModel
    fun getEulaCheck(): CheckBox
    fun getPrivacyCheck(): CheckBox
    fun getConfirmButton(): Button
    fun getPayClickListener(): View.OnClickListener
}
