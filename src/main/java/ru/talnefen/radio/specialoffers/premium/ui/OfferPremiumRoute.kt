/*
 * Route keys for the onboarding, paywall and progress offer screens, serializable both ways.
 */
package ru.talnefen.radio.specialoffers.premium.ui

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
enum class OfferPremiumRoute : java.io.Serializable {
    ONBOARD,
    PAYWALL,
    PROGRESS
}
