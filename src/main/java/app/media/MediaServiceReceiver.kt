/*
 * When the receiver gets any broadcast, it sets the log tag, writes a trace entry and asks the
 * held MediaService to update its widget.
 */
package app.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.log.AppLogger
import app.media.Logger2 as Logger
import ru.talnefen.radio.utils.service.MediaService

class MediaServiceReceiver(
    @JvmField val mediaService: MediaService
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.logger.setTag("MediaService")
        Logger.trace()
        // The intent's action and extras are not read, so every broadcast leads to the same
        // update.
        mediaService.updateWidget()
    }
}
