package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station

/**
 * The notification of an alarm that is ringing: the alarm's station, and a tap that opens the app
 * with "alarm_notify_clicked" (MediaNotifyManager.alarmIntent), where MainActivity sends
 * "action_turn_off_alarm" to the service, which takes it away with [cancel].
 */
object AlarmNotification {
    const val ALARM_CHANNEL_ID = "ALARM_CHANNEL_ID"

    /** Beside the player's notification (1000). */
    const val NOTIFICATION_ID = 1001

    fun show(context: Context, station: Station, contentIntent: PendingIntent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(ALARM_CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(ALARM_CHANNEL_ID, context.getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val notification = NotificationCompat.Builder(context, ALARM_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(station.name)
            .setContentText(context.getString(R.string.alarm_notification_text))
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    fun cancel(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }
}
