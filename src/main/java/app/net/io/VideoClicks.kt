package app.net.io

/**
 * A linear creative's `VideoClicks`: the `ClickTracking` URLs pinged when the listener opens the ad,
 * and its `ClickThrough` link (null when the creative has none).
 */
class VideoClicks(val clickTrackings: List<String>, val clickThrough: String?) {
    override fun toString(): String = "VideoClicks[clickTrackings=$clickTrackings, clickThrough=$clickThrough]"
}
