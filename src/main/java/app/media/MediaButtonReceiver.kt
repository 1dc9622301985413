package app.media

import android.os.Handler
import android.os.Looper
import ru.talnefen.radio.utils.service.MediaService

/**
 * The headset hook's clicks, counted by MediaSessionCallback.onMediaButtonEvent: one click
 * toggles play and pause, two skip to the next station and three to the previous one. Each action
 * runs after the wait for a further click and starts the count again.
 */
class MediaButtonReceiver(private val service: MediaService) {
    val handler = Handler(Looper.getMainLooper())

    var clickCount = 0

    var lastClickTime = 0L

    val singleClick = Runnable {
        clickCount = 0
        val controls = service.mediaSession.controller.transportControls
        if (service.getCurrentPlaybackState() == 3) controls.pause() else controls.play()
    }

    val doubleClick = Runnable {
        clickCount = 0
        service.mediaSession.controller.transportControls.skipToNext()
    }

    val tripleClick = Runnable {
        clickCount = 0
        service.mediaSession.controller.transportControls.skipToPrevious()
    }
}
