/*
 * Suspends on the controller's permission request and reports true if it succeeds. If it is
 * refused, it falls back to the in-app dialog, whose answer then reaches the same onResult.
 */
package app.elravex

import androidx.fragment.app.Fragment
import ru.talnefen.radio.helper.activityresult.permission.NotificationPermissionController as LoadingState

internal object NotificationPermissionRequest {
    suspend fun request(
        notificationPermissionController2: LoadingState,
        onResult: (Boolean) -> Unit,
        fragment: Fragment
    ) {
        if (notificationPermissionController2.requestPermission()) {
            onResult(true)
        } else {
            registerNotificationResultListener(
                fragment,
                onResult
            )
        }
    }
}
