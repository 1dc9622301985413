package fenvelia.vast2

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * The app's own cases of VastUtils. The rest of that class (src/pending/java/fenvelia/vast2/VastUtils.kt)
 * is copied library code that stays out of the build; its VAST cases join as the audio ads do.
 */
abstract class VastUtils {
    companion object {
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
