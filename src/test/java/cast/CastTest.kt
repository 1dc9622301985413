package cast

import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.FakeCastDevice
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.ui.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class CastTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun aCastSessionTakesThePlayingStationNextAndPauseWithTheLocalPlayerMutedAndAgainAfterANewSession() {
        val service = Screen.bindMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(6.0)
        // Before anything plays, the user picks the device and ends that session: local sound stays on.
        FakeCastDevice.startSession()
        Screen.settle(1.0)
        FakeCastDevice.endSession()
        Screen.settle(1.0)
        assertEquals(1f, service.exoPlayer.volume)
        Screen.click(activity.window.decorView, "Random")
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }
        val station = service.currentStation

        // The user picks a Cast device.
        val session = FakeCastDevice.startSession()
        Screen.settle(1.0)

        val status = session.remoteMediaClient.mediaStatus
        val media = status.mediaInfo
        assertEquals(station.middleStream, media.contentId)
        assertEquals("audio/aac", media.contentType)
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.streamType)
        assertEquals(station.id.toString(), media.entity)
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, status.playerState)
        assertEquals(0f, service.exoPlayer.volume)

        // The mini player's Next: the receiver takes the next station, the new local player stays muted.
        activity.findViewById<android.view.View>(ru.talnefen.radio.R.id.nextStationIV)!!.performClick()
        Screen.settle(10.0) { service.currentStation.id != station.id && session.remoteMediaClient.mediaStatus.mediaInfo.entity == service.currentStation.id.toString() &&
            activity.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        // The receiver's status for the new station reaches the app before the user's next tap.
        Screen.settle(1.0)
        val next = service.currentStation
        assertEquals(next.id.toString(), session.remoteMediaClient.mediaStatus.mediaInfo.entity)
        assertEquals(0f, service.exoPlayer.volume)

        // Its play/pause: the receiver pauses with the local player.
        activity.findViewById<android.view.View>(ru.talnefen.radio.R.id.playPauseArea)!!.performClick()
        Screen.settle(3.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PAUSED }
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.getCurrentPlaybackState())
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, session.remoteMediaClient.mediaStatus.playerState)

        // The session ends (local sound back) and the user picks the device again.
        FakeCastDevice.endSession()
        Screen.settle(1.0)
        assertEquals(1f, service.exoPlayer.volume)
        val again = FakeCastDevice.startSession()
        Screen.settle(1.0)
        assertEquals(next.id.toString(), again.remoteMediaClient.mediaStatus?.mediaInfo?.entity)
        assertEquals(0f, service.exoPlayer.volume)
    }
}
