package dialogs

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import navigation.navigateSafely
import ru.talnefen.radio.R

/**
 * Opens the exact-alarm dialog (RequestAlarmDialogFragment) over [Fragment]; its result
 * ("REQUEST_ALARM_RESULT_KEY", with "ALARM_PERMISSION_IS_GRANTED") goes to the listener.
 */
object RequestAlarmDialogs {
    fun show(fragment: Fragment, onResult: (String, Bundle) -> Unit) {
        fragment.setFragmentResultListener("REQUEST_ALARM_RESULT_KEY", onResult)
        fragment.findNavController().navigateSafely(R.id.dialog_name_to_open_alarm_permission_request_fragment)
    }
}

/**
 * Opens the notification permission dialog (RequestNotificationDialogFragment); its result
 * ("REQUEST_NOTIFICATION_RESULT_KEY", with "NOTIFICATION_PERMISSION_IS_GRANTED") goes to the listener.
 */
fun RequestNotificationDialogs.show(fragment: Fragment, onResult: (String, Bundle) -> Unit) {
    fragment.setFragmentResultListener("REQUEST_NOTIFICATION_RESULT_KEY", onResult)
    fragment.findNavController().navigateSafely(R.id.dialog_name_to_open_notification_permission_request_fragment)
}
