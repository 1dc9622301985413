package dialogs

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * The permission dialog's main button: asks the system again while [canRequest] (see
 * [RequestNotificationDialogs.canRequestPermission]), else opens [settingsIntent], the app's page in
 * the system settings. The dialog checks the grant again when it resumes.
 */
class SettingsButtonClickListener(
    private val canRequest: Boolean,
    private val fragment: Fragment,
    private val settingsIntent: Intent,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val controller = (fragment.activity as? MainActivity)?.notificationPermissionController
        if (canRequest && controller != null) {
            controller.request()
        } else {
            fragment.startActivity(settingsIntent)
        }
    }
}
