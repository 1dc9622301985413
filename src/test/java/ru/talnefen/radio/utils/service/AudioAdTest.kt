package ru.talnefen.radio.utils.service

import android.app.NotificationManager
import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import backend.Backend
import host.BackendRule
import host.Screen
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.activity.MainActivity

/** Audio ads: a VAST pre-roll from the backend before the station, none with premium. */
@RunWith(RobolectricTestRunner::class)
class AudioAdTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var service: MediaService
    private lateinit var activity: MainActivity

    /** Starts the app (ads on in advertising.txt, with the stand-in's VAST tag) and picks "Random". */
    private fun startAndPickRandom(ready: () -> Boolean = { true }) {
        backend.server.setAdvertising(1, 0, Backend.VAST_TAG, 100.0, 1)
        service = Screen.bindMediaService()
        activity = Screen.startAndPickRandom(ready)
    }

    private fun adPlayingKey() = service.mediaSession.controller.metadata?.getString("key_is_ad_playing")

    private fun notificationTitle() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .getNotification(1000)?.extras?.getString("android.title")

    @Test
    fun withoutPremiumTheStationStartsAfterTheVastAdWithItsTracking() {
        startAndPickRandom()
        Screen.settle(10.0) { service.adHelper.isShowing && service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }

        // The ad's audio plays on the service's player, which tells the activity so.
        assertTrue(service.adHelper.isShowing)
        assertEquals("true", adPlayingKey())
        assertTrue(service.exoPlayer.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/ad/1.wav"))
        assertTrue(backend.server.requests("/public/vast.xml").single().queryParams().containsKey("aaid"))
        // Its impression reached the stand-in, as a pixel and as a saveStat with the ad's fields.
        backend.server.awaitRequest("/track/impression", 1, 5000)
        val impression = backend.server.stats().map { it.json() }.first { it["event"] == "impression" }
        assertEquals("ad-1", impression["advertising_id"])
        assertEquals("Visit the sponsor", impression["link_text"])
        assertEquals("https://streams.example/ad/1.wav", impression["audio_link"])
        assertEquals("https://images.example/ads/banner.png", impression["banner_link"])
        // The link text is the notification's title, the banner reaches the activity's player.
        Screen.settle(1.0)
        assertEquals("Visit the sponsor", notificationTitle())
        assertEquals("https://images.example/ads/banner.png", activity.mainViewModel.currentAd.value?.imageUrl)
        // The player sheet shows the ad's creative and link text, tells the service it was seen,
        // and its ad area reports the click.
        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).nextStartedService != null) Unit
        val sheet = Screen.openPlayer(activity, service.currentStation.id)
        Screen.settle(2.0) { sheet.binding!!.adGroup.visibility == View.VISIBLE }
        assertEquals("Visit the sponsor", sheet.binding!!.linkTextView.text.toString())
        sheet.binding!!.adClickArea.performClick()
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()
        assertTrue(started.toString(), started.containsAll(listOf("action_ad_creative_view", "action_ad_clicked")))

        // This first show of the day spread five more show times until midnight, one in each fifth.
        val helper = service.adHelper
        val midnight = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        val slot = (midnight - helper.lastTimeShowed) / 5
        assertEquals(5, helper.periods.size)
        helper.periods.forEachIndexed { k, time ->
            assertTrue("$k: $time", time >= helper.lastTimeShowed + k * slot && time < helper.lastTimeShowed + (k + 1) * slot + 1)
        }
        assertEquals(helper.periods.joinToString(",", postfix = ","),
            service.getSharedPreferences("radio", Context.MODE_PRIVATE).getString("shared_ad_periods", ""))

        // After its 5 s the ad is complete and the station plays.
        Screen.settle(15.0) { !service.adHelper.isShowing && service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }
        assertFalse(service.adHelper.isShowing)
        assertEquals("false", adPlayingKey())
        // The sheet shows the station again.
        Screen.settle(2.0) { sheet.binding!!.adGroup.visibility == View.GONE }
        assertEquals(View.GONE, sheet.binding!!.adGroup.visibility)
        assertEquals(service.currentStation.name, sheet.binding!!.titleView.text.toString())
        assertEquals(service.currentStation.middleStream, service.exoPlayer.currentMediaItem!!.localConfiguration!!.uri.toString())
        val pixels = backend.server.trackingPixels().map { it.path() }
        assertTrue(pixels.toString(), pixels.containsAll(listOf("/track/start", "/track/firstQuartile", "/track/midpoint", "/track/progress-2s", "/track/complete")))
        assertTrue(backend.server.stats().map { it.json()["event"] }.contains("complete"))
    }

    @Test
    fun withPremiumTheStationPlaysWithoutAnAd() {
        backend.payCardSubscription("audio-ad-device")
        startAndPickRandom { RadioApp.instance.isPremium && service.isPurchased }
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }

        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
        assertFalse(service.adHelper.isShowing)
        assertEquals(emptyList<Any>(), backend.server.requests("/public/vast.xml"))
    }
}
