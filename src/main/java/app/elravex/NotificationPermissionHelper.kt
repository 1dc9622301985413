/*
 * Decides how to ask for the notification permission from a fragment. When a rationale is due, or
 * the system request is refused, the user is sent to RequestNotificationDialogFragment, and its
 * answer comes back as a fragment result. Otherwise the activity's notification permission
 * controller is asked directly, inside the fragment's lifecycle scope. Cleanup on destroy is
 * shared with the alarm flow through DialogResultObserver with index 1.
 */
package app.elravex

import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import activityresult.AlarmHost
import navigation.navigateSafely
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.dialog.RequestNotificationDialogFragment

fun shouldShowNotificationRationale(activity: FragmentActivity?): Boolean {
    // POST_NOTIFICATIONS is a runtime permission only from API 33 onward, so older devices never
    // get a rationale.
    if (Build.VERSION.SDK_INT >= 33) {
        return if (activity is AlarmHost) {
                (activity as MainActivity).notificationPermissionController?.host?.shouldShowRequestPermissionRationale(
                "android.permission.POST_NOTIFICATIONS"
            ) ?: false
        } else {
            false
        }
    }
    return false
}

fun requestNotificationPermission(
    fragment: Fragment,
    onResult: (Boolean) -> Unit
) {
    if (shouldShowNotificationRationale(fragment.activity)) {
        registerNotificationResultListener(fragment, onResult)
    } else {
        val activity = fragment.activity
        // On API 31, for example, there is no runtime notification request, so the caller is told
        // the permission is granted at once.
        if (Build.VERSION.SDK_INT < 33) {
            onResult(true)
            return
        }
        val permissionController = if (activity is AlarmHost) {
            (activity as MainActivity).notificationPermissionController
        } else {
            null
        }
        if (permissionController != null) {
            // The launch is tied to the fragment's lifecycle, so the suspended request is
            // cancelled, and onResult never called, if the fragment is destroyed first.
            fragment.lifecycleScope.launch {
                NotificationPermissionRequest.request(permissionController, onResult, fragment)
            }
        } else {
            // Without a controller no request can be made, so the result is reported as denied.
            onResult(false)
        }
    }
}



fun registerNotificationResultListener(
    fragment: Fragment,
    onResult: (Boolean) -> Unit
) {
    fragment.setFragmentResultListener("REQUEST_NOTIFICATION_RESULT_KEY", PermissionResultCallback(onResult, 1))

    fragment.findNavController().navigateSafely(R.id.dialog_name_to_open_notification_permission_request_fragment)

    val dialogResultObserver = Ref.ObjectRef<Any?>().apply {
        element = RequestNotificationDialogFragment.requestResults[fragment]
    }
    if (dialogResultObserver.element == null) {
        dialogResultObserver.element = DialogResultObserver(fragment, dialogResultObserver, 1)!!
        fragment.lifecycle.addObserver(dialogResultObserver.element as LifecycleObserver)
        RequestNotificationDialogFragment.requestResults[fragment] = dialogResultObserver.element!!
    }
}
