package fenvelia.vast

import android.content.Intent
import app.FenveliaHelper
import app.holder.TaggedHolder
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import fenvelia.vast2.VastUtils
import loading.AdLoadState
import org.xml.sax.InputSource
import tracking.PlaybackAction

// Loading and playing of VastHelper's ad: the steps its callers reach that its file lacks.

/**
 * Reads the answer of the ad request (ResponseHandler kind 1): [vast] is the VAST document's text.
 * Its ads become the helper's dispatcher and simplified ad (VastHelper.parseResponse) and LOADED is
 * reported; [callback] learns whether there is an ad to play, i.e. an inline ad with an audio file.
 * A document that does not parse reports ERROR and answers false.
 */
fun VastHelper.loadVastAd(vast: String, callback: FenveliaHelper) {
    val ads = try {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(vast)))
        VastUtils.parseVast(document)
    } catch (e: Exception) {
        reportStatus(TaggedHolder(AdLoadState.ERROR, 17))
        callback(false)
        return
    }
    VastHelper.parseResponse(this, ads)
    reportStatus(TaggedHolder(AdLoadState.LOADED, 17))
    callback(simpleAd != null)
}

/**
 * Plays the loaded ad on the playback service's player (on the main thread, with AdHelper's
 * playing flag already set): its audio file replaces the stream, the impression and start are
 * tracked, the progress tracker runs each second, and the activity gets the ad ("action_update_ad"
 * with "key_vast_model") to show its banner and link text.
 */
fun VastHelper.playAd() {
    val ad = simpleAd ?: return
    val service = dataHelper.service
    service.prepareExoPlayer(ad.audioUrl)
    service.resume()
    service.setMetadata(service.currentStation.trackName)
    service.updateNotification()
    dispatcher?.dispatch(PlaybackAction.impression)
    dispatcher?.dispatch(PlaybackAction.start)
    progressTracker.lastSecond = 0
    progressTracker.lastPercent = 0
    handler.removeCallbacks(progressTracker)
    handler.post(progressTracker)
    service.sendBroadcast(Intent("action_update_ad").setPackage(service.packageName).putExtra("key_vast_model", ad))
}
