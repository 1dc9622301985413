package app.tracking

import android.content.Context
import app.helpers.AppHelpers
import offers.OfferTag

/**
 * A user event the app reports to the backend's `eventUser` (as `event_tags_id` = [tag]'s id).
 * The same interface is named `OfferTrigger`, `EventReporter` and `UserEvent` by other callers.
 */
interface EventSender {
    /** The event's name: its last delivery time is kept under `event_sent_<key>` in `user_events`. */
    val key: String get() = tag.key

    val tag: OfferTag

    /** Whether the event may be sent now: by default until the backend has once taken it. */
    fun canShow(context: Context): Boolean = AppHelpers.isEventAllowed(this, context)

    /**
     * Sends the event with [handler]'s data; [provider] runs only once the backend has taken it.
     */
    fun show(context: Context, handler: EventPayload, provider: () -> Unit) {
        AppHelpers.sendEvent(this, context, handler, provider)
    }
}
