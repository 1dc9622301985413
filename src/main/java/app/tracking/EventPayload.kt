package app.tracking

/** The data sent along with a user event: a JSON object, nested in the body as a string. */
interface EventPayload {
    /** The event's data, or null to send none. */
    fun eventData(): Map<String, Any?>?
}
