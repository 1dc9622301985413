/*
 * Copies the receiver's play and pause state into the local media session. Each status update
 * needs a stored session, a remote client and a media status; if any is missing, the update is
 * dropped. For states 2 and 3 it reads the station id from the media entity and, through
 * mediaServiceRef, plays or pauses the local controls unless the local state already matches. It
 * then calls updateCastSession. Every other player state is ignored.
 */
package cast

import app.media.Logger2
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import app.log.AppLogger

class CastStatusCallback(
    private val castHelper: CastHelper
) : RemoteMediaClient.Callback() {

    override fun onStatusUpdated() {
        val session = castHelper.castSession ?: return
        val mediaClient = session.remoteMediaClient ?: return
        val status = mediaClient.mediaStatus ?: return

        AppLogger.log.tag("CastHelper")
        Logger2.d()
        AppLogger.log.tag("CastHelper")
        Logger2.d()

        when (status.playerState) {
            2 -> { // remote player is playing
                status.mediaInfo?.let { mediaInfo ->
                    castHelper.mediaServiceRef?.let {
                        val entity = mediaInfo.entity
                        AppLogger.log.tag("MediaService")
                        Logger2.d()
                        val service = it.service
                        val state = service.getCurrentPlaybackState()
                        if (entity != null) {
                            // Entities written by CastHelper.loadStation are decimal station ids,
                            // for example "42" gives 42L.
                            val stationId = entity.toLong()
                            // 3: the local session already reports playing
                            if (state != 3) {
                                // The local station is filled from the id only when none is set
                                // (-1). An existing local station is kept even if its id differs.
                                if (service.currentStation.id == -1L) {
                                    service.currentStation = service.findStation(stationId)
                                }
                                service.mediaSession.controller.transportControls.play()
                            }
                            // This runs on every matching update, including when no play command
                            // was sent.
                            service.updateCastSession()
                        }
                    }
                }
            }
            3 -> { // remote player is paused
                status.mediaInfo?.let { mediaInfo ->
                    castHelper.mediaServiceRef?.let {
                        val entity = mediaInfo.entity
                        AppLogger.log.tag("MediaService")
                        Logger2.d()
                        val service = it.service
                        val state = service.getCurrentPlaybackState()
                        if (entity != null) {
                            val stationId = entity.toLong()
                            // 2: the local session already reports paused
                            if (state != 2) {
                                if (service.currentStation.id == -1L) {
                                    // Same rule as in the playing branch: the lookup happens only
                                    // when the local station id is -1.
                                    service.currentStation = service.findStation(stationId)
                                }
                                service.mediaSession.controller.transportControls.pause()
                            }
                            // As in the playing branch, this runs whether or not pause was sent.
                            service.updateCastSession()
                        }
                    }
                }
            }
        }
    }
}
