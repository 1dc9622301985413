/*
 * Cleans up a permission-request registration when its fragment is destroyed. On ON_DESTROY it
 * clears the fragment result listener, detaches itself from the lifecycle and drops the fragment's
 * entry from the dialog's requestResults map. The index picks the flow: 0 is the alarm flow and
 * any other value is the notification flow. This matches the index given to
 * PermissionResultCallback.
 */
package app.elravex

import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref
import ru.talnefen.radio.ui.dialog.RequestAlarmDialogFragment
import ru.talnefen.radio.ui.dialog.RequestNotificationDialogFragment

/**
 * LifecycleObserver, который при уничтожении фрагмента сбрасывает ключ запроса уведомлений/для будильника
 * и снимает себя с фрагмента
 */
class DialogResultObserver(
    val fragment: Fragment,
    val holder: Ref.ObjectRef<Any?>,
    val index: Int
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        when (index) {
            0 ->     {
                // Other lifecycle events are ignored, so the result listener stays active for the
                // fragment's whole life.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    fragment.clearFragmentResultListener("REQUEST_ALARM_RESULT_KEY")
                    // holder.element is this observer itself, stored there by the registering
                    // function.
                    holder.element?.let { fragment.lifecycle.removeObserver(it as LifecycleObserver) }

                    RequestAlarmDialogFragment.requestResults.remove(fragment)
                }
            }
            else -> {
                if (event ==  Lifecycle.Event.ON_DESTROY) {
                    fragment.clearFragmentResultListener("REQUEST_NOTIFICATION_RESULT_KEY")
                    holder.element?.let { fragment.lifecycle.removeObserver(it as LifecycleObserver) }

                    RequestNotificationDialogFragment.requestResults.remove(fragment)
                }
            }
        }
    }

}
