/*
 * Runs once a second on the owner's handler while an ad plays. Each run turns the player position
 * into VAST progress pings and quartile events, then broadcasts the position locally. It fires
 * every second and every percent passed since the previous run, then stores where it stopped in
 * lastSecond and lastPercent, so no value is fired twice. When the owner has no dispatcher, the
 * tracking work is skipped, but the broadcast and the rescheduling still happen.
 */
package fenvelia.vast

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.log.AppLogger
import fenvelia.vast2.VastUtils
import kotlin.math.roundToInt
import tracking.PlaybackAction

class ProgressTracker(val owner : VastHelper) : Runnable {

    /**
     * These hold the last whole second and percent already handled. Because they start at 0, the
     * loops below begin at 1, so 0 seconds and 0% are never matched.
     */
    var lastSecond = 0
    var lastPercent = 0

    override fun run() {
        val duration = owner.dataHelper.service.exoPlayer.duration
        // A zero or negative duration falls back to 20 seconds, which also keeps the percent
        // division below from dividing by zero.
        val totalDuration = if (duration <= 0) 20 else duration.toInt() / 1000
        val currentSeconds = owner.dataHelper.service.exoPlayer.currentPosition / 1000
        AppLogger.tree.tag(TAG)
        AppLogger.tree.d()

        owner.dispatcher?.also { dispatcher ->
            val currentSecond = currentSeconds.toFloat().roundToInt()
            // For example, a 30 000 ms duration gives 30 s. At 7 s this is 23, and at 8 s it
            // rounds 26.67 to 27, so the percent loop covers 24 to 27 and fires the 25% quartile
            // once.
            val currentPercent = ((currentSeconds / totalDuration.toFloat()) * 100f).roundToInt()

            // Обработка TrackingEvent"progress"

            //По вре6мени
            val activeAd = dispatcher.ad
            for (sec in (lastSecond + 1)..currentSecond) {
                // Seconds become h:mm:ss, so 75 gives 0:01:15. The event value is then checked for
                // this text as a substring, with or without a .000 suffix.
                val timeFormatted = String.format("%d:%02d:%02d", sec / 3600, (sec % 3600) / 60, sec % 60)
                val expectedTimeWithMs = "$timeFormatted.000"

                for (event in activeAd.events) {
                    if (event.name == "progress") {
                        val mainValue = event.value

                        val shouldFire = mainValue.contains(timeFormatted, ignoreCase = false) ||
                                mainValue.contains(expectedTimeWithMs, ignoreCase = false)

                        if (shouldFire) {
                            val url = event.url
                            AppLogger.tree.tag("VastDispatcher")
                            AppLogger.tree.d()
                            VastUtils.ping(url)
                        }
                    }
                }
            }

            //По процентам
            for (percent in (lastPercent + 1)..currentPercent) {
                val percentValue = "$percent%"

                for (event in activeAd.events) {
                    if (event.name == "progress") {
                        val mainValue = event.value

                        if (mainValue.trim() == percentValue) {
                            val url = event.url
                            AppLogger.tree.tag("VastDispatcher")
                            AppLogger.tree.d()
                            VastUtils.ping(url)
                        }
                    }
                }
                when (percent) {
                    25 -> dispatcher.trackEvent(PlaybackAction.firstQuartile)
                    50 -> dispatcher.trackEvent(PlaybackAction.midpoint)
                    75 -> dispatcher.trackEvent(PlaybackAction.thirdQuartile)
                }
            }

            lastSecond = currentSecond
            lastPercent = currentPercent
        }

        val intent = Intent("action_update_ad_progress")
            .putExtra("key_ad_progress", currentSeconds.toInt())
            .putExtra("key_ad_duration", totalDuration)
        LocalBroadcastManager.getInstance(owner.dataHelper.service).sendBroadcast(intent)
        // The tracker reposts itself here, so it keeps running until it is removed from the
        // handler; nothing in this class stops it.
        owner.handler.postDelayed(this, 1000L)
    }

    companion object {
        private const val TAG = "VastHelper"
    }
}
