package country

import app.tracking.EventSender
import offers.OfferTag

/**
 * The user tapped "subscribe" on the Google Play paywall: the event carries the locale's
 * [country] and the paywall's [source] (a `PaywallSource` value), sent by `events.ConfigCallback`.
 */
data class CountryConfig(val country: String, val source: String) : EventSender {
    override val tag: OfferTag = OfferTag.PAYWALL_PURCHASE_CLICK
}
