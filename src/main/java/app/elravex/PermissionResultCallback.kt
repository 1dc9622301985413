/*
 * Adapts a fragment result bundle to a Boolean callback. Index 0 reads CAN_SCHEDULE_ALARM and any
 * other index reads NOTIFICATION_PERMISSION_IS_GRANTED; the request key itself is ignored.
 */
package app.elravex

import android.os.Bundle

/**
 * Callback для результата запроса разрешения уведомлений или разрешения для будильника
 */
class PermissionResultCallback(
    private val onResult: (Boolean) -> Unit,
    private val index: Int
) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, bundle: Bundle) {
        when (index) {
            0 -> {
                // A bundle without the key counts as not granted.
                val isGranted = bundle.getBoolean("CAN_SCHEDULE_ALARM", false)
                onResult(isGranted)
            }
            else -> {
                val isGranted = bundle.getBoolean("NOTIFICATION_PERMISSION_IS_GRANTED", false)
                onResult(isGranted)
            }
        }
    }

}
