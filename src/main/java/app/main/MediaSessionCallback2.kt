/*
 * Passes media controller callbacks on to one of two hosts, chosen by mode. Mode 0 requires the
 * context to be a MainActivity: metadata and playback state update its main view model. Any other
 * mode requires a MediaService: only playback state is handled, and it drives the service's
 * loadControl. Extras and metadata are ignored outside mode 0.
 */
package app.main

import android.content.ContextWrapper
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.viewModelScope
import app.helpers.AppHelpers
import app.media.Logger2 as Logger
import app.log.AppLogger
import kotlinx.coroutines.launch
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.utils.service.MediaService

class MediaSessionCallback2(
    private val context: ContextWrapper,
    private val mode: Int,
) : MediaControllerCompat.Callback() {

    /**
     * Outside mode 0 this callback does nothing.
     */
    override fun onExtrasChanged(msgBundle: Bundle?) {
        when (mode) {
        0 -> {
            AppLogger.logger.tag("MainActivity"); msgBundle.toString(); Logger.d()
        }
        }
    }

    override fun onMetadataChanged(metaData: MediaMetadataCompat?) {
        when (mode) {
        0 -> {
            AppLogger.logger.tag("MainActivity"); metaData.toString(); Logger.d()
            if (metaData != null) {
                // Metadata that carries key_is_favourite marks a favourite change. The current
                // station's play is recorded and the station UI is refreshed, and the track and ad
                // keys are not read.
                val isFavourite = metaData.getString("key_is_favourite")
                val mainActivity = context as MainActivity
                if (isFavourite != null) {
                    AppLogger.logger.tag("MainActivity"); Logger.d()
                    val mainViewModel = mainActivity.mainViewModel
                    mainViewModel.recordPlay(mainViewModel.getCurrentStationId())
                    AppHelpers.updateStation(mainActivity)
                } else {
                    val trackIdString = metaData.getString("key_station_id")
                    val currentTrackName = metaData.getString("key_station_track_name")
                    // parseBoolean gives false for null or any text other than "true" (case
                    // ignored), so a missing ad flag counts as not playing.
                    val isPlaying =
                        java.lang.Boolean.parseBoolean(metaData.getString("key_is_ad_playing"))
                    AppLogger.logger.tag("MainActivity"); Logger.d()
                    // A station id that arrives without a track name skips this update.
                    if (trackIdString != null && currentTrackName != null) {
                        // toLong throws NumberFormatException if the station id is not numeric.
                        val trackId = trackIdString.toLong()
                        val mainViewModel = mainActivity.mainViewModel
                        mainViewModel.viewModelScope.launch { mainViewModel.updateStationTrack(trackId, currentTrackName) }
                    }
                    // This is set on every non-favourite update, so it becomes false whenever the
                    // ad flag is absent.
                    mainActivity.isResumedFromBackground = isPlaying
                    // The ad flag is passed on only while the ad's model has arrived (AdUpdateReceiver).
                    if (mainActivity.mainViewModel.currentAd.value != null) {
                        mainActivity.mainViewModel.toggleSearch(isPlaying)
                    }
                }
            }
        }
        }
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        when (mode) {
        0 -> {
            AppLogger.logger.tag("MainActivity"); Logger.d()
            if (state != null) {
                val mainViewModel = (context as MainActivity).mainViewModel
                mainViewModel.viewModelScope.launch { mainViewModel.updatePlaybackState(state) }
            }
        }
        else -> {
            AppLogger.logger.tag("MediaService"); state.toString(); Logger.d()
            if (state != null) {
                // A service without a loadControl leaves the callback here.
                val loadControl = (context as MediaService).loadControl ?: return
                // PlaybackStateCompat codes: 3 is STATE_PLAYING; 1, 2 and 7 are STOPPED, PAUSED
                // and ERROR. Other states, such as buffering (6), leave loadControl unchanged.
                when (state.state) {
                    3 -> loadControl.onStart()
                    1, 2, 7 -> loadControl.onPause()
                }
            }
        }
        }
    }
}
