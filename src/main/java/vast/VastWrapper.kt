/*
 * A wrapper ad that points to another ad tag through adTagURI. It passes a fixed title, zero
 * priority and weight, and adType "wrapper" to VastAd. Like VastInline, it hands read-only copies
 * of its list arguments to the base class.
 */
package vast

import app.net.io.VideoClicks

class VastWrapper(
    id: String,
    sequence: Int?,
    impressions: ArrayList<String>,
    errors: ArrayList<String>,
    events: ArrayList<VastTrackingEvent>,
    videoClicks: VideoClicks?,
    val adTagURI: String,
    adSystem: String?
) : VastAd(
    id = id,
    title = "",
    priority = 0,
    weight = 0f,
    adType = "wrapper",
    sequence = sequence,
    impressions = impressions.toList(),
    errors = errors.toList(),
    events = events.toList(),
    videoClicks = videoClicks,
    adSystem = adSystem
) {
    override fun toString(): String {
        return "VastInline[id=$id, sequence=$sequence, " +
                "impressions=$impressions, errors=$errors, events=$events, " +
                "videoClicks=$videoClicks, adTagURI=$adTagURI, adSystem=$adSystem]"
    }
}
