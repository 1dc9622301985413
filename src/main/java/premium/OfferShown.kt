/*
 * Retention open-offer trigger that hands both the show check and the showing to AppHelpers,
 * passing itself along.
 */
package premium

import android.content.Context
import app.helpers.AppHelpers
import app.tracking.EventPayload as OfferHandler
import app.tracking.EventSender as OfferTrigger
import offers.OfferTag

data class OfferShown(val reason: String?) : OfferTrigger {
    /**
     * This is a getter, so it reads tag on each call and works even though tag is declared below
     * it.
     */
    override val key: String get() = tag.key
    override val tag: OfferTag = OfferTag.RETENTION_OPEN_OFFER
    override fun canShow(context: Context): Boolean {
        return AppHelpers.hasNewUserEvent(this, context)
    }

    override fun show(context: Context, handler: OfferHandler, provider: () -> Unit) {
        AppHelpers.sendEventPayload(this, context, handler, provider)
    }
}
