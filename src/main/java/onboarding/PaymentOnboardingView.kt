package onboarding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import subscription.SubscriptionViewModel

/**
 * A card-payment onboarding screen (the message subscription's): its payment model, the source it
 * reports payments under, the two consent boxes that must both be checked, and the continue
 * button with what it does.
 */
interface PaymentOnboardingView {
    val paymentViewModel: SubscriptionViewModel
    val analyticsSource: String
    val eulaCheckBox: CheckBox
    val privacyCheckBox: CheckBox
    val continueButton: Button
    val continueClickListener: View.OnClickListener
}
