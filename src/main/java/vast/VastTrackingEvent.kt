package vast

/**
 * name is the event attribute and value its offset attribute, empty when absent; url is always given.
 */
class VastTrackingEvent(val name: String, val url: String, val value: String) {
    override fun toString(): String {
        return "VastTrackingEvent[event=$name, url=$url, offset=$value]"
    }
}
