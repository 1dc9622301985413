package subscription

import android.app.Application
import android.content.Context

/**
 * The card payment's session as the message subscription screens set it: true once the payment
 * page is ready, kept in the `radio` preference `shared_is_payment_session` (the session the
 * payment-session dialog follows).
 */
var SubscriptionViewModel.isPaymentSession: Boolean
    get() = getApplication<Application>().getSharedPreferences("radio", Context.MODE_PRIVATE)
        .getBoolean("shared_is_payment_session", false)
    set(value) {
        getApplication<Application>().getSharedPreferences("radio", Context.MODE_PRIVATE).edit()
            .putBoolean("shared_is_payment_session", value).apply()
    }

/**
 * How long the message subscription's timer screen counts down while a payment is validated, in
 * milliseconds. No code of the app gives this length: 5 minutes is a chosen value.
 */
val SubscriptionViewModel.timeout: Long
    get() = 5 * 60 * 1000L
