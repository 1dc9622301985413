package app.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's `radio` preferences as the special-offer and time-sync code reach them (also imported
 * as `store.`, `prefs.` and `storage.PreferenceStore`): offers, versions, flavour, the 3-day offer
 * progress and the true-time marks.
 */
class PreferenceStore(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("radio", Context.MODE_PRIVATE)

    fun preferences(): SharedPreferences = sharedPreferences

    /** The same preferences, read as a property. */
    val preferences: SharedPreferences
        get() = sharedPreferences

    /**
     * Wall-clock time at which the 3-day offer was accepted (`accepted_1`), the mark TrueTimeClock
     * counts from; 0 while the offer has not been accepted.
     */
    val storedTime: Long
        get() = sharedPreferences.getLong("accepted_1", 0L)

    /** Start of the 3-day premium offer: the time it was accepted, 0 if it never was. */
    fun getSubscriptionStartTime(): Long = sharedPreferences.getLong("accepted_1", 0L)

    /** Marks days 1 to [days] of the offer done and the later ones not (PremiumManager.getLastCompletedDay). */
    fun setDaysDone(days: Int) {
        val editor = sharedPreferences.edit()
        for (i in 1..3) editor.putBoolean("premium_day_${i}_done", i <= days)
        editor.apply()
    }
}
