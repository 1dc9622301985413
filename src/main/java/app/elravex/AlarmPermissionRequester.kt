/*
 * Registers a callback for the alarm permission dialog's result, then opens that dialog through
 * navigation. It attaches at most one cleanup observer per fragment, cached in
 * RequestAlarmDialogFragment.requestResults under that fragment, so a repeat call reuses the
 * observer instead of stacking another. AndroidX keeps one listener per request key, so a repeat
 * call only replaces the previous callback.
 */
package app.elravex

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.LifecycleObserver
import androidx.navigation.fragment.findNavController
import navigation.navigateSafely
import kotlin.jvm.internal.Ref
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.dialog.RequestAlarmDialogFragment

fun registerAlarmResultListener(
    fragment: Fragment,
    onResult: (Boolean) -> Unit
) {
    fragment.setFragmentResultListener("REQUEST_ALARM_RESULT_KEY", PermissionResultCallback(onResult, 0))
    fragment.findNavController().navigateSafely(R.id.dialog_name_to_open_alarm_permission_request_fragment)

    // The holder is handed to the observer so the observer can later remove itself from the
    // lifecycle.
    val dialogResultObserver = Ref.ObjectRef<Any?>().apply { element = RequestAlarmDialogFragment.requestResults[fragment] }
    if (dialogResultObserver.element == null) {
        dialogResultObserver.element = DialogResultObserver(fragment, dialogResultObserver, 0)
        fragment.lifecycle.addObserver(
            dialogResultObserver.element as LifecycleObserver
        )
        RequestAlarmDialogFragment.requestResults[fragment] = dialogResultObserver.element
    }
}
