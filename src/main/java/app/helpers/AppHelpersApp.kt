package app.helpers

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.support.v4.media.session.MediaControllerCompat
import androidx.core.content.ContextCompat
import activityresult.AlarmHost
import app.alarmresults.AlarmDisabled
import app.alarmresults.AlarmExpired
import app.alarmresults.AlarmScheduled
import app.alarmresults.ExactAlarmPermissionMissing
import app.alarmresults.NotificationPermissionMissing
import app.common.AppFunctions
import app.media.Logger2
import app.metadata.FuelResultHandler
import app.scheduling.AlarmScheduleResult
import app.tracking.EventPayload
import app.tracking.EventSender
import com.github.kittinunf.fuel.Fuel
import java.nio.charset.StandardCharsets
import org.json.JSONObject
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

    /**
     * Whether [event] may still be sent (`DimensionUtils.isEventAllowed` of the original build):
     * an event counts once, so it is allowed until a delivery time is stored for its key
     * (`event_sent_<key>`, written when the backend takes it).
     */
    @JvmStatic
    fun isEventAllowed(event: EventSender, context: Context): Boolean =
        !context.getSharedPreferences("user_events", Context.MODE_PRIVATE).contains("event_sent_${event.key}")

    @JvmStatic
    fun hasNewUserEvent(userRepository: EventSender, context: Context): Boolean {
        // Returns false both when events are not allowed and when the flag was never written.
        if (isEventAllowed(userRepository, context)) {
            // The new-user flag is MainActivity.checkNewUser's shared_user_new in the radio preferences.
            val preferences: SharedPreferences = context.getSharedPreferences("radio", Context.MODE_PRIVATE)
            return preferences.getBoolean("shared_user_new", false)
        }
        return false
    }

    @JvmStatic
    fun sendEventPayload(
        userRepository: EventSender,
        context: Context,
        payload: EventPayload,
        completion: () -> Unit
    ) {
        sendEvent(userRepository, context, payload, completion)
    }

    @JvmStatic
    fun sendEvent(
        viewModel: EventSender,
        context: Context,
        payload: EventPayload,
        completion: () -> Unit
    ) {
        // When disabled, completion is never invoked.
        if (!viewModel.canShow(context)) return

        val installId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val requestMap = mutableMapOf<String, Any?>(
            "install_id" to installId,
            "event_tags_id" to viewModel.tag.id
        )

        // Event data is sent as a JSON string nested in the body, not as an object. It is left out
        // when eventData() is null.
        payload.eventData()?.let { data ->
            requestMap["data"] = JSONObject(data).toString()
        }

        // Only a delivery the backend took stores the send time under "event_sent_<key>" and then
        // runs the completion (kind 2 of fenvelia/vast/MultiLambda, which stays in src/pending).
        val callback = { sent: Boolean ->
            if (sent) {
                context.getSharedPreferences("user_events", 0)
                    .edit().putLong("event_sent_${viewModel.key}", System.currentTimeMillis()).apply()
                completion.invoke()
            }
        }

        val jsonBody = JSONObject(requestMap).toString()
        Logger2.tag("EventsFuelUtils")
        "sendEvent: $jsonBody"
        Logger2.d()
        val request = Fuel.post("https://events.example/api/v1/user/eventUser", null)
        val charset = StandardCharsets.UTF_8
        request.body(jsonBody, charset).responseString(FuelResultHandler(4, jsonBody, callback))

    }
    @JvmStatic
    fun sendEventSilently(viewModel: EventSender, context: Context, payload: EventPayload) {
        viewModel.show(context, payload) { }
    }
}
