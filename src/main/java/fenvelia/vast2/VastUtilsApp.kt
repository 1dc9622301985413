package fenvelia.vast2

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import app.media.Logger2

/**
 * The app's own cases of VastUtils. The rest of that class (src/pending/java/fenvelia/vast2/VastUtils.kt)
 * is copied library code that stays out of the build; its VAST cases join as the audio ads do.
 */
abstract class VastUtils {
    companion object {
        @JvmStatic
        fun startForegroundCompat(service: Service, id: Int, notification: Notification) {
            try {
                // From API 29 the start goes through ServiceCompat. Failures on either path are
                // logged, not rethrown.
                if (Build.VERSION.SDK_INT >= 29) {
                    ServiceCompat.startForeground(service, id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                } else {
                    service.startForeground(id, notification)
                }
            } catch (e: Exception) {
                e.message
                Logger2.log()
            }
        }

        @JvmStatic
        fun startForegroundServiceSafely(context: Context, intent: Intent) {
            try {
                // Any Throwable is printed and swallowed, so the caller cannot tell whether the
                // service started.
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
