package vast

/**
 * offset is optional, while event and url are always given.
 */
class VastTrackingEvent(val event: String, val url: String, val offset: String?) {
    override fun toString(): String {
        return "VastTrackingEvent[event=$event, url=$url, offset=$offset"
    }
}
