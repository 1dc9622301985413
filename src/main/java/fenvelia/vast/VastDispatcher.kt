/*
 * Sends VAST tracking pings for one ad and posts a JSON stat record for every action it handles.
 * dispatch routes impression, click and error to their own URL lists and hands all other actions
 * to trackEvent, which pings the matching named events. Both paths end in sendStat. The timestamps
 * record when impression, creativeView and start happened, and sendStat reports the latter two
 * relative to the impression.
 */
package fenvelia.vast

import fenvelia.vast2.VastUtils
import app.log.AppLogger
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import org.json.JSONObject
import ru.talnefen.radio.fenvelia.model.VastAdSimple
import tracking.PlaybackAction
import vast.VastAd

class VastDispatcher(val ad: VastAd, val simpleAd: VastAdSimple?) {
    var impressionTime: Long = 0L // В миллисекундах (System.currentTimeMillis())
    var creativeViewTime: Long = 0L
    var startTime: Long = 0L

    fun dispatch(action: PlaybackAction) {
        AppLogger.tree.tag(TAG)
        AppLogger.tree.d(action.name)
        when (action) {
            PlaybackAction.impression -> {
                ad.impressions?.forEach {
                    VastUtils.ping(it)
                }
                // The impression time is set before sendStat, so later view and start times are
                // measured from this moment.
                impressionTime = System.currentTimeMillis()
                sendStat(PlaybackAction.impression) }
            PlaybackAction.click -> {
                ad.videoClicks?.clickTrackings?.forEach {
                    VastUtils.ping(it)
                }
                sendStat(PlaybackAction.click)
            }
            PlaybackAction.error -> {
                ad.errors.forEach {
                    VastUtils.ping(it)
                }
                sendStat(PlaybackAction.error)
            }
            else -> {
                    trackEvent(action)
                }
        }
    }

    fun trackEvent(action: PlaybackAction) {
        val eventName = action.name
        ad.events.forEach { event ->
            if (event.name == eventName) {
                VastUtils.ping(event.url)
            }
        }

        when(action){
            PlaybackAction.creativeView -> {
                creativeViewTime = System.currentTimeMillis()
            }
            PlaybackAction.start -> {
                this.startTime = System.currentTimeMillis()
            }
            else -> {
            }
        }
        sendStat(action)
    }

    fun sendStat(action: PlaybackAction) {
        // Both times are clamped at 0: a creativeView that came before the impression, or was
        // never recorded, gives 0. With no impression yet, the raw timestamp is sent instead. For
        // example, an impression at 1000 and a creativeView at 1300 give a view_time of 300.
        val viewTime = maxOf(0L, creativeViewTime - impressionTime)
        // This local shadows the property, which is why the property is read as this.startTime.
        val startTime = maxOf(0L, this.startTime - impressionTime)
        // Without a simplified ad, the four link fields are sent as empty strings.
        val audioUrl = simpleAd?.audioUrl ?: ""
        val bannerUrl = simpleAd?.imageUrl ?: ""
        val linkUrl = simpleAd?.clickThroughUrl ?: ""
        val linkText = simpleAd?.linkText ?: ""
        AppLogger.tree.tag("RadioAppFuelUtils")
        AppLogger.tree.d()
        val json = JSONObject()
        json.put("advertising_id", ad.id)
        json.put("event", action.statName)
        json.put("title", ad.title)
        json.put("duration", ad.priority)
        json.put("view_time", viewTime)
        json.put("start_time", startTime)
        json.put("cpm", ad.weight)
        json.put("audio_link", audioUrl)
        json.put("banner_link", bannerUrl)
        json.put("link", linkUrl)
        json.put("link_text", linkText)
        // The result is only logged, and nothing here waits for it.
        Fuel.post("http://stats.example/stat/saveStat").jsonBody(json.toString(), Charsets.UTF_8)
            .response { _, response, _ -> AppLogger.tree.tag("RadioAppFuelUtils").d("saveStat %d", response.statusCode) }
    }

    companion object {
        private const val TAG = "VastDispatcher"
    }
}
