package dialogs

import androidx.fragment.app.FragmentActivity
import app.elravex.shouldShowNotificationRationale

object RequestNotificationDialogs {

    /**
     * Whether the system's own permission prompt can still be shown. Android shows it again only
     * while it asks for a rationale (the user has said no once); after a second "no" it no longer
     * appears, and only the app's settings page can turn notifications on.
     */
    fun canRequestPermission(activity: FragmentActivity?): Boolean = shouldShowNotificationRationale(activity)
}
