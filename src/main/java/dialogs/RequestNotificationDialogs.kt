package dialogs

import android.content.Context
import androidx.fragment.app.FragmentActivity
import ru.talnefen.radio.helper.activityresult.permission.NotificationPermissionController
import app.elravex.shouldShowNotificationRationale

object RequestNotificationDialogs {

    /**
     * Whether the system's own permission prompt can still be shown: before the first answer
     * ([NotificationPermissionController.ASKED_KEY] unset), and again while Android asks for a
     * rationale (the user has said no once); after a second "no" it no longer appears, and only
     * the app's settings page can turn notifications on.
     */
    fun canRequestPermission(activity: FragmentActivity?): Boolean = shouldShowNotificationRationale(activity) ||
        activity?.getSharedPreferences("radio", Context.MODE_PRIVATE)?.getBoolean(NotificationPermissionController.ASKED_KEY, false) == false
}
