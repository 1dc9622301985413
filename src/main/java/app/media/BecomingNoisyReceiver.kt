package app.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.log.AppLogger
import ru.talnefen.radio.utils.service.MediaService

class BecomingNoisyReceiver(
    private val service: MediaService,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.instance.tag("MediaService")
        Logger2.logState()

        service.run {
            if (getCurrentPlaybackState() == 3) pause()
        }
    }

}
