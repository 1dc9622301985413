package app.radio.adapter

/** A partial update of an alarm row (RecyclerView payload). */
sealed interface PayloadChange

/** Sent when an alarm was switched off (or could not be scheduled). */
object AlarmDisabledPayload : PayloadChange

/** Sent when an alarm was scheduled. */
object AlarmEnabledPayload : PayloadChange
