/*
 * Routes media-session traffic inside one process. A session's callback and handler are registered
 * by token when they are set, and controllers register by token when they are constructed.
 * Commands, media keys and transport controls from a controller are posted to the registered
 * callback on its handler. Metadata goes the other way and is delivered at once to every
 * controller holding the session's token. Because calls are posted, they run only when the
 * session's looper is idled.
 */
package host

import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.KeyEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The host's part of media sessions. On a device the system's session service carries a
 * controller's commands and transport controls to the session's callback, and the session's
 * metadata to its controllers; Robolectric leaves both unconnected. These shadows (named in
 * robolectric.properties) connect them within the process, on the session's handler.
 */
object MediaSessions {
    internal class Entry(val callback: MediaSession.Callback, val handler: Handler)

    /**
     * One entry per session token; a null callback removes it, so calls to a session without a
     * callback are dropped.
     */
    internal val sessions = HashMap<MediaSession.Token, Entry>()
    /**
     * Controllers are only added here, never removed; BackendRule clears both collections after
     * each test.
     */
    internal val controllers = ArrayList<Pair<MediaSession.Token, MediaController>>()

    internal fun post(token: MediaSession.Token?, call: (MediaSession.Callback) -> Unit) {
        /**
         * An unknown or null token drops the call without an error.
         */
        val entry = sessions[token] ?: return
        entry.handler.post { call(entry.callback) }
    }
}

@ForType(MediaSession::class)
internal interface SessionReflector {
    @Direct fun setCallback(callback: MediaSession.Callback?, handler: Handler?)

    @Direct fun setMetadata(metadata: MediaMetadata?)
}

@Implements(MediaSession::class)
class HostMediaSession : ShadowMediaSession() {
    @field:RealObject
    private lateinit var session: MediaSession

    @Implementation
    protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        reflector(SessionReflector::class.java, session).setCallback(callback, handler)
        // A null handler falls back to one on the main looper.
        if (callback == null) MediaSessions.sessions.remove(session.sessionToken)
        else MediaSessions.sessions[session.sessionToken] = MediaSessions.Entry(callback, handler ?: Handler(Looper.getMainLooper()))
    }

    @Implementation
    protected fun setMetadata(metadata: MediaMetadata?) {
        reflector(SessionReflector::class.java, session).setMetadata(metadata)
        // Metadata reaches each matching controller directly, not through the session's handler.
        MediaSessions.controllers.filter { it.first == session.sessionToken }.forEach { (_, controller) ->
            org.robolectric.Shadows.shadowOf(controller).executeOnMetadataChanged(metadata)
        }
    }
}

@Implements(MediaController::class)
class HostMediaController : ShadowMediaController() {
    @field:RealObject
    private lateinit var controller: MediaController

    private var token: MediaSession.Token? = null

    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        this.token = token
        MediaSessions.controllers += token to controller
    }

    @Implementation
    protected fun sendCommand(command: String, args: Bundle?, cb: ResultReceiver?) {
        MediaSessions.post(token) { it.onCommand(command, args, cb) }
    }

    /** A media key (a headset's button) goes to the session as the system hands it on. */
    @Implementation
    protected fun dispatchMediaButtonEvent(keyEvent: KeyEvent): Boolean {
        // The key event is wrapped in an ACTION_MEDIA_BUTTON intent, and true is returned even
        // when no session takes it.
        MediaSessions.post(token) { it.onMediaButtonEvent(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent)) }
        return true
    }

    internal fun send(call: (MediaSession.Callback) -> Unit) = MediaSessions.post(token, call)
}

@Implements(MediaController.TransportControls::class)
class HostTransportControls {
    @field:RealObject
    private lateinit var controls: MediaController.TransportControls

    private fun send(call: (MediaSession.Callback) -> Unit) {
        // The transport controls are an inner class of MediaController, and the synthetic this$0
        // field holds the owning controller; that controller's shadow has to be
        // HostMediaController for the cast to succeed.
        val controller = ReflectionHelpers.getField<MediaController>(controls, "this$0")
        (org.robolectric.shadow.api.Shadow.extract<Any>(controller) as HostMediaController).send(call)
    }

    /**
     * Each transport action maps to the callback method of the same name and is posted like any
     * other call.
     */
    @Implementation protected fun play() = send { it.onPlay() }

    @Implementation protected fun pause() = send { it.onPause() }

    @Implementation protected fun stop() = send { it.onStop() }

    @Implementation protected fun skipToNext() = send { it.onSkipToNext() }

    @Implementation protected fun skipToPrevious() = send { it.onSkipToPrevious() }
}
