package app.main

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import androidx.core.os.bundleOf
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * The activity's connection to MediaService: once connected it makes the media controller, joins
 * the activity's session callback to it (MainActivity.onStop takes it off again), tells the
 * service the screen is bound and whether the user holds premium, and shows the session's current
 * station and state.
 */
class MediaSessionCallback(private val activity: MainActivity) : MediaBrowserCompat.ConnectionCallback() {

    override fun onConnected() {
        val browser = activity.mediaBrowser ?: return
        val controller = MediaControllerCompat(activity, browser.sessionToken)
        activity.mediaController = controller
        MediaControllerCompat.setMediaController(activity, controller)
        controller.registerCallback(activity.sessionCallback)
        controller.sendCommand("action_bind", null, null)
        controller.sendCommand("action_set_is_purchased", bundleOf("key_is_purchased" to RadioApp.instance.isPremium), null)
        activity.sessionCallback.onMetadataChanged(controller.metadata)
        activity.sessionCallback.onPlaybackStateChanged(controller.playbackState)
    }

    override fun onConnectionSuspended() {
        activity.mediaController = null
    }
}
