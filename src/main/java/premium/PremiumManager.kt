/*
 * Tracks a three-day premium offer in preferences and mirrors it into two state flows, which
 * stateFlow combines for readers. onListened advances the completed-day count and publishes it to
 * thresholdFlow. markScreenShown records the onboarding steps shown and republishes them to
 * progressFlow. shouldShowOffer compares the days elapsed with the published count. All storage
 * goes through getStore, which creates the shared PreferenceStore on first use.
 */
package premium

import android.content.Context
import app.common.AppUtils
import app.timesync.TrueTimeClock
import experiments.PremiumExperiment
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import reminder.OfferReminder
import app.storage.PreferenceStore

object PremiumManager {

    lateinit var store: PreferenceStore
    val progressFlow = MutableStateFlow<List<OnboardingStep>>(emptyList())
    val thresholdFlow = MutableStateFlow(0)
    val dispatcher = TrueTimeClock
    /**
     * Started eagerly in GlobalScope, so its value can be read at once; it holds the empty, zero
     * snapshot until one of the source flows changes.
     */
    val stateFlow = combine(progressFlow, thresholdFlow) { shown, done ->
        DaysProgress(shown, done)
    }.stateIn(
        GlobalScope,
        SharingStarted.Eagerly,
        DaysProgress(emptyList(), 0)
    )

    val daysDone: Int get() = stateFlow.value.done
    val shownList: List<OnboardingStep> get() = stateFlow.value.shown

    fun isPremiumAvailable(context: Context): Boolean {
        val enabled = AppUtils.shouldShowOffer(PremiumExperiment.PREMIUM_AFTER_3_DAYS, true)
        if (!enabled) return false
        val start = getStore(context).getSubscriptionStartTime()
        if (start <= 0) return false
        val day = getLastCompletedDay(context)
        return day in 0..3
    }

    fun shouldShowOffer(context: Context): Boolean {
        val experiment = PremiumExperiment.PREMIUM_AFTER_3_DAYS
        return when {
            experiment.isDisabled() -> false
            experiment.isForced() -> true
            else -> {
                val start = getStore(context).getSubscriptionStartTime()
                if (start == 0L) true else {
                    val day = AppUtils.daysSince(start)
                    // This allows one day of slack. With 2 days done, day 3 since the start still
                    // shows the offer. Day 4 schedules a reminder, stores the current time under
                    // failed_1 and returns false.
                    if (day <= thresholdFlow.value + 1) true else {
                        OfferReminder.schedule(context)
                        AppUtils.prefs.preferences().edit()
                            .putLong("failed_1", System.currentTimeMillis()).apply()
                        false
                    }
                }
            }
        }
    }

    fun getLastCompletedDay(context: Context): Int {
        val preferences = getStore(context).preferences()
        // The highest flag set wins: with days 1 and 2 flagged this returns 2, and with no flags
        // it returns 0.
        for (i in 3 downTo 1) {
            if (preferences.getBoolean("premium_day_${i}_done", false)) {
                return i
            }
        }
        return 0
    }

    /**
     * Playback while the accepted offer runs: the first listen marks day 1 done, and each later
     * one on a new day (true time, counted from the last day's mark `day_<n>`) the next day. The
     * third day done is premium (the app's premium state reads [thresholdFlow]).
     */
    fun onListened(context: Context) {
        val store = getStore(context)
        val done = getLastCompletedDay(context)
        if (store.getSubscriptionStartTime() <= 0 || done >= 3) return
        // A later day counts only once at least one day has passed since the previous day's stored
        // mark; a missing mark reads as 0.
        if (done > 0 && AppUtils.daysSince(store.preferences().getLong("day_$done", 0L)) < 1) return
        store.setDaysDone(done + 1)
        store.preferences().edit().putLong("day_${done + 1}", TrueTimeClock.getTrueTime()).apply()
        thresholdFlow.value = done + 1
    }

    fun markScreenShown(context: Context, step: OnboardingStep) {
        val store = getStore(context)
        val shown = store.preferences()
        // The stored set is copied before adding because the set SharedPreferences returns must
        // not be modified; adding a key that is already there changes nothing.
        val updated = (shown.getStringSet("shown_screens", emptySet()) ?: emptySet()).toMutableSet()
        updated.add(step.key)
        store.preferences().edit().putStringSet("shown_screens", updated).apply()
        progressFlow.value = getShownScreens(context)
    }

    fun getShownScreens(context: Context): ArrayList<OnboardingStep> {
        val preferences = getStore(context)
        val names = preferences.preferences().getStringSet("shown_screens", emptySet())
        // Keys with no matching step are dropped, and a missing set gives an empty list.
        return names?.mapNotNull { OnboardingStep.findByKey(it) } as ArrayList<OnboardingStep>?
            ?: arrayListOf<OnboardingStep>()
    }

    fun getStore(context: Context): PreferenceStore {
        // The store is built from the first caller's context, and contexts passed later are
        // ignored.
        if (!::store.isInitialized) {
            store = PreferenceStore(context)
        }
        return store
    }
}
