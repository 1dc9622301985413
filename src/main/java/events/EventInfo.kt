package events

import app.tracking.EventPayload

/** The payload of an event that carries no data. */
object EventInfo : EventPayload {
    override fun eventData(): Map<String, Any?>? = null
}
