package app.helpers

import android.app.Activity
import android.app.AlarmManager
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import androidx.core.content.ContextCompat
import activityresult.AlarmHost
import app.alarmresults.AlarmDisabled
import app.alarmresults.AlarmExpired
import app.alarmresults.AlarmScheduled
import app.alarmresults.ExactAlarmPermissionMissing
import app.alarmresults.NotificationPermissionMissing
import app.common.AppFunctions
import app.scheduling.AlarmScheduleResult
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * The app's case of the R8-merged `app/helpers/AppHelpers.kt` (which stays in src/pending): only
 * the members the built files call.
 */
object AppHelpers {

    /**
     * Asks the playback service to re-read the current station ("action_update_station"), e.g.
     * after its favourite flag changed. With no media controller connected, nothing is sent.
     */
    @JvmStatic
    fun updateStation(host: Activity) {
        MediaControllerCompat.getMediaController(host)?.sendCommand("action_update_station", null, null)
    }

    @JvmStatic
    fun scheduleAlarm(host: AlarmHost, alarm: Alarm): AlarmScheduleResult {
        val activity =  host as MainActivity

        // Checks run in this order, so a disabled alarm reports AlarmDisabled even when
        // permissions are missing.
        if (!alarm.getIsEnabled()) return AlarmDisabled
        if (!AppFunctions.isSchedulable(alarm)) {
            // An alarm that can no longer be scheduled is cancelled before returning.
            AppFunctions.cancelAlarm(activity, alarm)
            return AlarmExpired
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = ContextCompat.getSystemService(activity, AlarmManager::class.java)
            // A missing AlarmManager does not block scheduling; only an explicit false does.
            if (alarmManager?.canScheduleExactAlarms() == false) return ExactAlarmPermissionMissing
        }

        if (!activity.notificationPermissionController.isGranted()) {
            // The rationale is only queried on API 33 and above, where POST_NOTIFICATIONS is a
            // runtime permission. Earlier versions report false.
            val showRationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.notificationPermissionController.host
                    .shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")
            } else {
                false
            }
            return NotificationPermissionMissing(showRationale)
        }

        AppFunctions.setAlarm(activity, alarm)
        return AlarmScheduled
    }
}
