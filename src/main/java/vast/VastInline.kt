/*
 * Holds an inline ad's media files, companion resources, string-keyed extensions and optional skip
 * offset, alongside the shared VastAd fields.
 */
package vast

import app.net.io.VideoClicks
import offset.SkipOffset

/**
 * Inline ad. adType is always "inline", and the base class stores read-only copies (toList) of
 * the ArrayList inputs.
 */
class VastInline(
    id: String,
    title: String,
    priority: Int,
    weight: Float,
    sequence: Int?,
    impressions: ArrayList<String>,
    errors: ArrayList<String>,
    events: ArrayList<VastTrackingEvent>,
    videoClicks: VideoClicks?,
    val medias: ArrayList<VastMedia>,
    val companions: ArrayList<VastCompanion>,
    val extensions: HashMap<String, VastExtension>,
    val skipOffset: SkipOffset?,
    adSystem: String?
) : VastAd(
    id = id,
    title = title,
    priority = priority,
    weight = weight,
    adType = "inline",
    sequence = sequence,
    impressions = impressions.toList(),
    errors = errors.toList(),
    events = events.toList(),
    videoClicks = videoClicks,
    adSystem = adSystem
) {
    override fun toString(): String {
        // isVoice is not a stored field. It is true when extensions has a "response" key; for
        // example, a map holding only "response" prints isVoice=true.
        return "VastInline[id=$id, sequence=$sequence, " +
                "impressions=$impressions, errors=$errors, events=$events, " +
                "videoClicks=$videoClicks, medias=$medias, companions=$companions, " +
                "extensions=$extensions, skipOffset=$skipOffset, adSystem=$adSystem, " +
                "isVoice=${extensions.containsKey("response")}]"
    }
}
