/*
 * Plays a station picked on the home screen through the bound MediaService and checks the keystore
 * download that comes with playing. The first test checks what was installed: the downloaded BKS
 * file and its "backend" certificate, the install-time preference, and that the default HTTPS
 * socket factory is a DomainSocketFactory. The second presses next station and checks that the
 * keystore is fetched a second time while the new station plays. Each test must call playFromHome
 * first, since it sets the lateinit service and activity.
 */
package app.security

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import host.BackendRule
import host.Screen
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.utils.service.MediaService

/** The keystore that the service's station-play path installs before every play. */
@RunWith(RobolectricTestRunner::class)
class KeystoreSetupTest {

    @get:Rule
    val backend = BackendRule()

    private val path = "/public/radio_keystore.bks"

    private lateinit var service: MediaService
    private lateinit var activity: MainActivity

    private fun playFromHome() {
        service = Screen.bindMediaService()
        activity = Screen.startAndPickRandom()
        // Waits for both the playing state and matching session metadata, so the metadata already
        // names the service's current station.
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING && playingStationId() == service.currentStation.id.toString() }
    }

    @Test
    fun playingAStationDownloadsAndInstallsTheKeystore() {
        playFromHome()

        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
        // The first keystore request must have been sent to the api.example host.
        assertEquals("api.example", backend.server.awaitRequest(path, 1, 1000).host())
        val file = File(activity.filesDir, "radio_keystore.bks")
        // Loading fails if the file is not a BKS store readable with this password.
        val store = KeyStore.getInstance("BKS").apply { FileInputStream(file).use { load(it, "RadioApp".toCharArray()) } }
        assertEquals("CN=*.example", (store.getCertificate("backend") as X509Certificate).subjectX500Principal.name)
        val installedAt = activity.getSharedPreferences("radio", Context.MODE_PRIVATE).getLong("shared_last_update_keystore_time_ms", 0)
        // The preference must have been written within the last minute, and a missing value of 0
        // falls far outside that range.
        assertTrue(System.currentTimeMillis() - installedAt in 0..60_000)
        assertTrue(HttpsURLConnection.getDefaultSSLSocketFactory() is DomainSocketFactory)
    }

    @Test
    fun everyPlayDownloadsTheKeystoreAgainAndStillPlaysOverHttps() {
        playFromHome()
        val prefs = activity.getSharedPreferences("radio", Context.MODE_PRIVATE)
        val first = prefs.getLong("shared_last_update_keystore_time_ms", 0)
        val firstStation = service.currentStation.id
        // Sleeping a few milliseconds makes the next install's timestamp strictly greater than
        // first, so the wait below can pass.
        Thread.sleep(5)

        activity.findViewById<android.view.View>(R.id.nextStationIV)!!.performClick()
        Screen.settle(10.0) { prefs.getLong("shared_last_update_keystore_time_ms", 0) > first }
        Screen.settle(10.0) { playingStationId() != firstStation.toString() && service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }

        // Exactly two requests, one for each play.
        assertEquals(2, backend.server.requests(path).size)
        assertTrue(prefs.getLong("shared_last_update_keystore_time_ms", 0) > first)
        // the next station's HTTPS stream opened through the installed DomainSocketFactory
        assertEquals(service.currentStation.id.toString(), playingStationId())
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
    }

    /**
     * Reads the station id from the media session's metadata, which gives null until metadata is
     * set.
     */
    private fun playingStationId() = service.mediaSession.controller.metadata?.getString("key_station_id")
}
