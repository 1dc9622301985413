/*
 * Abstract base holding the fields that inline and wrapper VAST ads share. Every subclass must
 * supply its own toString.
 */
package vast

import app.net.io.VideoClicks

abstract class VastAd(
    val id: String,
    val title: String,
    val priority: Int,
    val weight: Float,
    val adType: String?,
    val sequence: Int?,
    val impressions: List<String>,
    val errors: List<String>,
    val events: List<VastTrackingEvent>,
    val videoClicks: VideoClicks?,
    val adSystem: String?
) {
    abstract override fun toString(): String
}
