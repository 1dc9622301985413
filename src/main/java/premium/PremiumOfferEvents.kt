package premium

import app.tracking.EventSender
import offers.OfferTag

/** The user accepted the "premium for 3 days" offer. */
object PremiumOfferAcceptedEvent : EventSender {
    override val tag: OfferTag = OfferTag.PREMIUM_OFFER_ACCEPTED
}

/** The user refused the "premium for 3 days" offer. */
object PremiumOfferRefusedEvent : EventSender {
    override val tag: OfferTag = OfferTag.PREMIUM_OFFER_REFUSED
}
