/*
 * Passes Cast session lifecycle events on to CastHelper and the local media service. Start and
 * resume call attachSession, which stores the session, turns off the local media session, hands
 * the current station to the receiver, mutes the local player and registers the status callback.
 * End, start failure and resume failure call detachSession, which reactivates and unmutes the
 * local side and unregisters the callback. The starting, ending, resuming and suspended events
 * only log.
 */
package cast

import androidx.media3.common.Player
import app.media.Logger2
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import app.log.AppLogger

@Suppress("DEPRECATION")
class CastSessionListener(private val castHelper: CastHelper) :
	SessionManagerListener<CastSession> {

	private fun attachSession(castSession: CastSession) {
		AppLogger.log.tag("CastHelper")
		Logger2.d()
		castHelper.castSession = castSession
		// Without a mediaServiceHolder, only the session is stored and the callback registered; no
		// station is sent.
		castHelper.mediaServiceHolder?.let {
			AppLogger.log.tag("MediaService")
			Logger2.d()
			val service = it.service
			service.mediaSession.isActive = false
			val state = service.getCurrentPlaybackState()
			if (service.currentStation.id != -1L) {
				service.castHelper.loadStation(
					st = service.currentStation,
					playWhenReady = state == Player.STATE_READY
				)
				// The local player is muted, not stopped, so detachSession brings it back just by
				// setting volume to 1.
				service.exoPlayer.volume = 0f
			}
		}

		castSession.remoteMediaClient?.registerCallback(castHelper.statusCallback)
	}

	private fun detachSession() {
		AppLogger.log.tag("CastHelper")
		Logger2.d()
		castHelper.mediaServiceHolder?.let {
			AppLogger.log.tag("MediaService")
			Logger2.d()
			val service = it.service
			service.mediaSession.isActive = true
			service.exoPlayer.volume = 1f
		}

		// Unregisters through the session that attachSession stored, not through the session
		// passed to the ending event.
		castHelper.castSession?.remoteMediaClient?.unregisterCallback(castHelper.statusCallback)
	}

	// Implements SessionManagerListener
	override fun onSessionStarted(session: CastSession, sessionId: String) {
		AppLogger.log.tag("CastHelper")
		Logger2.d()
		attachSession(session)
	}

	override fun onSessionEnded(session: CastSession, error: Int) {
		AppLogger.log.tag("CastHelper")
		Logger2.d()
		detachSession()
	}

	override fun onSessionEnding(session: CastSession) { AppLogger.log.tag("CastHelper"); Logger2.d() }
	override fun onSessionStarting(session: CastSession) { AppLogger.log.tag("CastHelper"); Logger2.d() }
	override fun onSessionResuming(session: CastSession, sessionId: String) { AppLogger.log.tag("CastHelper"); Logger2.d() }

	override fun onSessionSuspended(session: CastSession, reason: Int) { AppLogger.log.tag("CastHelper"); Logger2.d() }

	override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
		AppLogger.log.tag("CastHelper")
		Logger2.d()
		attachSession(session)
	}

	override fun onSessionResumeFailed(session: CastSession, error: Int) {
		AppLogger.log.tag("CastHelper")
		Logger2.d()
		detachSession()
	}

	override fun onSessionStartFailed(session: CastSession, error: Int) {
		AppLogger.log.tag("CastHelper")
		Logger2.d()
		detachSession()
	}

}
