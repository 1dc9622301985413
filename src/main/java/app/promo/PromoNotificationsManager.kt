/*
 * Posts promotional notifications that open the app's main activity with the promo id attached,
 * and derives ids for special-offer pushes. showPromo makes sure the promo channel exists, then
 * builds and posts the notification, and swallows any failure. Building needs an activity class
 * name stored under "main_act" in the "radio" preferences, and nothing is shown without it.
 * nextPushId keeps its own counter in the "spec_offers" preferences.
 */
package app.promo

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationCompat
import app.log.AppLogger
import app.media.Logger2
import app.notify.NotificationChannels
import experiments.PremiumExperiment
import ru.talnefen.radio.R

class PromoNotificationsManager(val context: Context) {
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Channels exist only from API 26. A channel is created only when the lookup finds none, so
     * repeated calls leave an existing one in place, along with any user changes to it.
     */
    fun ensureChannel() {
        AppLogger.logger.tag("PromoNotificationsManager")
        Logger2.d()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = notificationManager

            val ch = NotificationChannels.findChannel(nm)
            AppLogger.logger.tag("PromoNotificationsManager")
            Logger2.d()

            if (ch == null) {
                AppLogger.logger.tag("PromoNotificationsManager")
                Logger2.d()

                val name = context.getString(R.string.app_promos)

                val channel = NotificationChannels.buildChannel(name)
                NotificationChannels.applyBadges(channel)
                NotificationChannels.applyVibration(channel)

                nm.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Returns null when no main activity name is stored. A stored name that does not resolve to a
     * class throws ClassNotFoundException, which showPromo catches.
     */
    @Throws(ClassNotFoundException::class)
    fun buildPromoNotification(
        notificationId: Int,
        title: String?,
        text: String?
    ): Notification? {
        val appContext = context

        val sp = appContext.getSharedPreferences("radio", Context.MODE_PRIVATE)
        val mainAct = sp.getString("main_act", null)
        mainAct ?: return null

        val intent = Intent(appContext, Class.forName(mainAct)).apply {
            putExtra("promo_sid", notificationId)
        }

        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // Request code 1 and the same target class give the same PendingIntent each time, and
        // FLAG_UPDATE_CURRENT replaces its extras, so the latest promo_sid wins.
        val pi = PendingIntent.getActivity(appContext, 1, intent, flags)

        val builder = NotificationCompat.Builder(appContext, "RADIO_PROMOS")
        builder.setAutoCancel(true)
        builder.setContentTitle(title)
        builder.setContentText(text)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        builder.setSmallIcon(R.drawable.ic_stat_promo)

        builder.setContentIntent(pi)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)

        val time = System.currentTimeMillis()
        builder.setWhen(time)

        val n = builder.build()

        return n
    }

    fun showPromo(sid: Int, title: String?, text: String?) {
        try {
            AppLogger.logger.tag("PromoNotificationsManager")
            Logger2.d()

            ensureChannel()

            val notification = buildPromoNotification(sid, title, text) ?: return
            // The fixed id 1002 means a new promo replaces any promo still shown instead of
            // stacking.
            notificationManager.notify(1002, notification)

            AppLogger.logger.tag("PromoNotificationsManager")
            Logger2.d()
        } catch (e: Throwable) {
            AppLogger.logger.tag("PromoNotificationsManager")
            e.message
            Logger2.d()
            e.printStackTrace()
        }
    }

    /**
     * Increments the stored counter, which starts from 0 when absent, and adds the offer id times
     * 1000: a stored 4 with offer id 2 stores 5 and returns 2005.
     */
    fun nextPushId(offer: PremiumExperiment): Int {
        val prefs: SharedPreferences = context.getSharedPreferences("spec_offers", Context.MODE_PRIVATE)
        val id = prefs.getInt("push_sid_1", 0) + 1
        context.getSharedPreferences("spec_offers", Context.MODE_PRIVATE).edit().putInt("push_sid_1", id).apply()
        val res = id + offer.id * 1000
        return res
    }
}
