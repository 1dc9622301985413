package app.common

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.flavour.StoreFlavour
import app.media.Logger2
import app.storage.PreferenceStore
import app.timesync.TrueTimeClock
import experiments.PremiumExperiment
import kotlin.math.max
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * The app's members of `app/common/AppUtils.kt` (a mixed file that stays in src/pending): the
 * special-offer checks, the failed-event store and the launcher intent, taken from its companion.
 */
object AppUtils {
    @JvmStatic
    fun createLauncherPendingIntent(context: Context, action: String?): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.action = action
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Android 12 requires mutability to be declared, hence FLAG_IMMUTABLE there. Request
        // code 0 means calls with the same action share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes.
        return PendingIntent.getActivity(
            context, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    @JvmStatic lateinit var prefs: PreferenceStore

    /** The application, set by RadioApp.onCreate; the failed-event store needs it. */
    @JvmStatic lateinit var app: Context

    @JvmStatic
    fun shouldShowOffer(offer: PremiumExperiment, checkSubscription: Boolean): Boolean {
        // Purchase and expiry are checked before any preference is read or any state is
        // logged.
        if (PremiumExperiment.isPurchased) {
            return false
        }
        if (PremiumExperiment.isExpired) {
            return false
        }

        val subExp = prefs.preferences().getLong("sub_expiration", 0)

        Logger2.tag("OFFER_PREFS")
        Logger2.log()

        // The stored subscription expiry only blocks PREMIUM_AFTER_3_DAYS, and only when
        // checkSubscription is set.
        if (checkSubscription) {
            when (offer) {
                PremiumExperiment.PREMIUM_AFTER_3_DAYS -> {
                    if (subExp != 0L) return false
                }
            }
        }
        // A missing install_version reads as -1 and is rejected like any value below 224.
        val installVersion = prefs.preferences().getInt("install_version", -1)
        if (installVersion < 224) {
            return false
        }
        // A stored index outside StoreFlavour.entries throws IndexOutOfBoundsException.
        val flavour = StoreFlavour.entries[prefs.preferences().getInt("flavour", 0)]
        if (flavour !in offer.allowedFlavours) {
            return false
        }

        // A refused offer (refused_1, PremiumOfferClickListener) stays closed.
        if (prefs.preferences().getLong("refused_1", 0L) > 0) return false
        val offers = prefs.preferences().getStringSet("offers", emptySet()) ?: emptySet()
        // Entries that are not integers are dropped; the offer is shown when "1" is present or
        // accepted_1 is positive.
        val activated = offers.mapNotNull { it.toIntOrNull() }
        val hasBonus = activated.contains(1)
        return hasBonus || prefs.preferences().getLong("accepted_1", 0L) > 0
    }

    @JvmStatic
    fun addFailedEvent(data: String) {
        // Silently does nothing until app has been assigned.
        if (!::app.isInitialized) return
        val failed = app.getSharedPreferences("user_events", Context.MODE_PRIVATE)
            .getStringSet("failed", emptySet()) ?: emptySet()
        // The set returned by getStringSet must not be modified, so a copy is edited and
        // stored. Adding an existing value changes nothing.
        val set = failed.toMutableSet()
        set.add(data)
        app.getSharedPreferences("user_events", Context.MODE_PRIVATE).edit().putStringSet("failed", set).apply()
    }

    @JvmStatic
    fun removeFailedEvent(data: String) {
        if (!::app.isInitialized) return
        val failed = app.getSharedPreferences("user_events", Context.MODE_PRIVATE)
            .getStringSet("failed", emptySet()) ?: emptySet()
        val set = failed.toMutableSet()
        set.remove(data)
        app.getSharedPreferences("user_events", Context.MODE_PRIVATE).edit().putStringSet("failed", set).apply()
    }

    // Both times are floored to whole epoch days before subtracting, so this counts day
    // boundaries crossed, not 24-hour spans. For example, a start of 86399999 and a current
    // time of 86400000 give 1 although they are 1 ms apart. A start in the future gives 0.
    @JvmStatic
    fun daysSince(start: Long): Int {
        // 86400000 ms per day
        val calcDiff: (Long) -> Int = { timestamp ->
            val days = timestamp / 86400000L
            max(0, (TrueTimeClock.getTrueTime() / 86400000L - days).toInt())
        }
        return calcDiff(start)
    }

    /**
     * The colour the current theme gives [attr]: the referenced colour resource (a colour state list
     * gives its default colour), or the raw value when the attribute holds a literal colour.
     */
    @JvmStatic
    fun resolveColorAttr(attr: Int, context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /** The drawable the current theme gives [attr]. */
    @JvmStatic
    fun resolveDrawableAttr(attr: Int, context: Context): Drawable? {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return ContextCompat.getDrawable(context, value.resourceId)
    }
}
