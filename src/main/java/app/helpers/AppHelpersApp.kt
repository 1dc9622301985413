package app.helpers

import android.app.Activity
import android.support.v4.media.session.MediaControllerCompat

/**
 * The app's case of the R8-merged `app/helpers/AppHelpers.kt` (which stays in src/pending): only
 * the members the built files call.
 */
object AppHelpers {

    /**
     * Asks the playback service to re-read the current station ("action_update_station"), e.g.
     * after its favourite flag changed. With no media controller connected, nothing is sent.
     */
    @JvmStatic
    fun updateStation(host: Activity) {
        MediaControllerCompat.getMediaController(host)?.sendCommand("action_update_station", null, null)
    }
}
