package app.media

import android.content.Context
import android.content.Intent
import ru.talnefen.radio.utils.service.MediaService

object ServiceIntents {
    fun createServiceIntent(context: Context, action: String?, forceForeground: Boolean): Intent {
        return Intent(context, MediaService::class.java).apply {
            this.action = action
            putExtra("extra_force_foreground", forceForeground)
        }
    }
}
