package offerevents

import app.tracking.EventPayload
import premium.OfferShown

/** The data of an [OfferShown] event opened for a reason: that reason. */
class OfferCallback(private val event: OfferShown) : EventPayload {
    override fun eventData(): Map<String, Any?> = mapOf("reason" to event.reason)
}
