/*
 * Robolectric tests that play a station from the home screen and check it in several places: the
 * bound media service, the mini player's texts, the history table, the notification, and the
 * now-playing socket title. The service and activity fields are set only by playFromHome, so each
 * test calls it first. Most checks wait with a conditional Screen.settle and then assert the same
 * condition, so a run that times out fails showing the real values.
 */
package ru.talnefen.radio.utils.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import android.support.v4.media.session.PlaybackStateCompat
import app.cydevan.DatabaseStationRepository
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {

    /**
     * Kotlin needs the get: target so JUnit finds the rule on the getter; BackendRule supplies the
     * backend.server the tests drive.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * lateinit: reading either field before playFromHome runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: MediaService
    private lateinit var activity: MainActivity

    /** Starts the app and plays a station with the home screen's "Random" category. */
    private fun playFromHome() {
        service = Screen.bindMediaService()
        activity = Screen.startAndPickRandom()
        // Playback must reach STATE_PLAYING within the wait; the settle without a condition after
        // it gives the views further time before tests read them.
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }
        Screen.settle(1.0)
    }

    /**
     * The texts match the form "value    [viewId]", e.g. "Artist - Song    [trackNameTV]", so
     * tests can tell which view shows a string.
     */
    private fun miniPlayerTexts() = Screen.texts(activity.findViewById<android.view.View>(R.id.playerLayout)!!)

    @Test
    fun randomStationFromHomePlaysInServiceAndMiniPlayer() {
        // Random plays the backend's promoted station first
        backend.server.setPromotedStations(2, null)
        playFromHome()
        assertEquals(2L, service.currentStation.id)

        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
        val texts = miniPlayerTexts()
        assertTrue(texts.toString(), texts.any { it == "${service.currentStation.name}    [stationNameTV]" })
        // Once its stream plays, the station is put in the history.
        val history = DatabaseStationRepository.daoSession.previousStationDao
        Screen.settle(3.0) { history.loadAll().any { it.stationId == service.currentStation.id } }
        assertTrue(history.loadAll().any { it.stationId == service.currentStation.id })
    }

    @Test
    fun nextButtonPlaysTheNextStationOfTheGenre() {
        playFromHome()
        val first = service.currentStation
        // Premium stations are left out, so the expected next station is taken from the free
        // stations of the genre only.
        val genre = DatabaseStationRepository.getDbHelper(activity).getStationsByGenre(first.genreId).filter { !it.isPremium }
        // Wraps to the start: with 3 free stations and the first at index 2, (2 + 1) % 3 gives
        // index 0; a station not in the list (index -1) also gives 0.
        val expected = genre[(genre.indexOfFirst { it.id == first.id } + 1) % genre.size]

        activity.findViewById<android.view.View>(R.id.nextStationIV)!!.performClick()
        // 3 is the value of PlaybackStateCompat.STATE_PLAYING.
        Screen.settle(10.0) { service.currentStation.id == expected.id && service.getCurrentPlaybackState() == 3 }

        assertEquals(expected.id, service.currentStation.id)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
        Screen.settle(2.0) { miniPlayerTexts().any { it.startsWith(expected.name) } }
        assertTrue(miniPlayerTexts().toString(), miniPlayerTexts().any { it.startsWith(expected.name) })

        // The playing station picked in the History: next moves within the history, to the first.
        val history = DatabaseStationRepository.daoSession.previousStationDao
        // Both stations must be stored before History is opened, or the list lacks the entries
        // clicked next.
        Screen.settle(5.0) { history.loadAll().map { it.stationId }.containsAll(listOf(first.id, expected.id)) }
        Screen.click(activity.window.decorView, "History")
        Screen.settle(2.0)
        Screen.click(activity.findViewById(R.id.stationsRecycler)!!, expected.name)
        Screen.settle(2.0)
        activity.findViewById<android.view.View>(R.id.nextStationIV)!!.performClick()
        Screen.settle(10.0) { service.currentStation.id == first.id }
        assertEquals(first.id, service.currentStation.id)
    }

    @Test
    fun notificationShowsStationAndItsFavouriteActionStarsIt() {
        playFromHome()
        val app = RuntimeEnvironment.getApplication()
        // The service's player notification is read by its id, 1000.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(1000)

        assertEquals(service.currentStation.name, notification.extras.getString("android.title"))
        // The order matters: index 3 is the Favourite action fired below.
        assertEquals(listOf("Previous", "Pause", "Next", "Favourite"), notification.actions.map { it.title.toString() })

        // The action's PendingIntent is not sent; its saved intent goes straight to onStartCommand
        // with flags 0 and start id 1.
        service.onStartCommand(shadowOf(notification.actions[3].actionIntent).savedIntent, 0, 1)
        Screen.settle(2.0)
        assertTrue(DatabaseStationRepository.getDbHelper(app).getStationById(service.currentStation.id).isFavourite)
    }

    @Test
    fun socketTitleShowsInMiniPlayerAndTheSongQuestionBecomesASearchButton() {
        playFromHome()
        // Socket channels are keyed by the station id as a string.
        val channel = service.currentStation.id.toString()

        // setTrackTitle also pushes the reply at once to sockets already open on this channel.
        backend.server.setTrackTitle(channel, "Artist - Song")
        Screen.settle(5.0) { miniPlayerTexts().any { it.startsWith("Artist - Song") } }
        assertTrue(miniPlayerTexts().toString(), miniPlayerTexts().contains("Artist - Song    [trackNameTV]"))
        // The notification's second line is the track, as no ad plays.
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals("Artist - Song", notifications.getNotification(1000).extras.getCharSequence("android.text")?.toString())

        // This title is shown in the mini player as "Find this song" instead of the raw text.
        backend.server.setTrackTitle(channel, "What's the song?")
        Screen.settle(5.0) { miniPlayerTexts().any { it.startsWith("Find this song") } }
        assertTrue(miniPlayerTexts().toString(), miniPlayerTexts().contains("Find this song    [trackNameTV]"))
    }

    @Test
    fun unpluggingPausesAndTheHeadsetButtonPlaysAgain() {
        playFromHome()

        // ACTION_AUDIO_BECOMING_NOISY is the broadcast the system sends when audio output is
        // unplugged.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        Screen.settle(3.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PAUSED }
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getCurrentPlaybackState())

        // One click of the headset's button, after the wait for a second one, toggles playback.
        activity.mediaController!!.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))
        // The 10 s limit also covers the wait for a second click before the single click toggles
        // playback.
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
    }
}
