package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/** The playback notification's channel, `RADIO_CHANNEL_ID` (Android 8 and later). */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannels {
    const val RADIO_CHANNEL_ID = "RADIO_CHANNEL_ID"

    /** The channel if it was created before, else null. */
    fun getChannel(manager: NotificationManager): NotificationChannel? =
        manager.getNotificationChannel(RADIO_CHANNEL_ID)

    /** Low importance: the player's notification updates often and never makes a sound. */
    fun createChannel(name: String): NotificationChannel =
        NotificationChannel(RADIO_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW)

    fun configure(channel: NotificationChannel) {
        channel.setShowBadge(false)
        channel.setSound(null, null)
        channel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
    }

    /** The promo notifications' channel (PromoNotificationsManager). */
    const val PROMO_CHANNEL_ID = "RADIO_PROMOS"

    /** The promo channel if it was created before, else null. */
    fun findChannel(manager: NotificationManager): NotificationChannel? =
        manager.getNotificationChannel(PROMO_CHANNEL_ID)

    /** High importance, as the promo notifications are posted with high priority. */
    fun buildChannel(name: String): NotificationChannel =
        NotificationChannel(PROMO_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)

    fun applyBadges(channel: NotificationChannel) {
        channel.setShowBadge(true)
    }

    fun applyVibration(channel: NotificationChannel) {
        channel.enableVibration(true)
    }
}
