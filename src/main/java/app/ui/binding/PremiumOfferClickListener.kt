/*
 * Handles a tap on the three-day premium offer screen and takes one of two paths. A non-zero
 * action is a refusal: it sends the refused event, saves timestamps in two preference stores,
 * cancels the scheduled offer and pops the back stack. Action zero is an acceptance: it starts a
 * time sync, saves an elapsed-realtime mark, enqueues a periodic reminder worker and may navigate
 * onward. Both paths mark the onboarding screen as shown.
 */
package app.ui.binding

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.work.PeriodicWorkRequest
import app.common.AppUtils
import events.EventInfo
import app.helpers.AppHelpers
import app.log.AppLogger
import app.media.Logger2
import app.offer.PremiumOfferScheduler
import premium.OnboardingStep
import premium.PremiumManager
import premium.PremiumOfferAcceptedEvent
import premium.PremiumOfferRefusedEvent
import ru.talnefen.radio.specialoffers.premium.ui.fragments.PremiumFor3DaysOfferFragment
import ru.talnefen.radio.specialoffers.premium.workers.ReminderWorker
import app.timesync.TrueTimeClock

/**
 * The fragment supplies the context, arguments and navigation controller; action picks the path,
 * with zero meaning accept and any other value meaning refuse.
 */
class PremiumOfferClickListener(
    @JvmField val fragment: PremiumFor3DaysOfferFragment,
    @JvmField val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        var direction: Int
        val evtInfo = EventInfo
        if (action != 0) {
            val context2 = fragment.requireContext()
            val helper = PremiumOfferRefusedEvent
            val appCtx = context2.applicationContext
            AppHelpers.sendEventSilently(helper, appCtx, evtInfo)
            val prefs = AppUtils.prefs
            // This wall-clock time goes to the shared AppUtils store, which is separate from the
            // PremiumManager store written below under "refused".
            prefs.preferences().edit().putLong("refused_1", System.currentTimeMillis()).apply()
            PremiumManager.markScreenShown(context2, OnboardingStep.Onboard)
            val prefStore = PremiumManager.getStore(context2)
            val timestamp = System.currentTimeMillis()
            prefStore.preferences().edit().putLong("refused", timestamp).apply()
            PremiumOfferScheduler.cancelPremiumOffer(context2)
            // Returns at once, so none of the accept path below runs after a refusal.
            fragment.popOfferBackStack()
            return
        }
        val context2 = fragment.requireContext()
        val helper = PremiumOfferAcceptedEvent
        val appCtx = context2.applicationContext
        AppHelpers.sendEventSilently(helper, appCtx, evtInfo)
        PremiumManager.getStore(context2)
        val timestamp = System.currentTimeMillis()
        val prefs = AppUtils.prefs
        prefs.preferences().edit().putLong("accepted_1", timestamp).apply()
        AppLogger.logger.tag("TimeSync")
        Logger2.log()
        val callback: (Boolean) -> Unit = {}
        TrueTimeClock.runSync(callback)
        val clock = TrueTimeClock.store
        val elapsed = SystemClock.elapsedRealtime()
        // This is monotonic time since boot, so changes to the device clock do not affect it; it
        // is recorded right after the sync is requested.
        clock.preferences().edit().putLong("elapsed_realtime", elapsed).apply()
        PremiumManager.markScreenShown(context2, OnboardingStep.Onboard)
        AppLogger.logger.tag("PREMIUM_OFFER")
        Logger2.log()
        val offerScheduler = PremiumOfferScheduler.timeUnit
        // Reminder repeats every 12 units; the first run is delayed by half of that.
        val workRequest = PeriodicWorkRequest.Builder(ReminderWorker::class.java, 12L, offerScheduler)
        // With a period of 12, the initial delay is 12 / 2 = 6 units of the same scheduler time
        // unit.
        workRequest.setInitialDelay(12L / 2, offerScheduler)
        val request = workRequest.build()
        val manager = PremiumOfferScheduler.getWorkManager(context2)
        // If no WorkManager is returned, the call is skipped and no reminder is scheduled.
        manager?.enqueue(request)
        val args = fragment.arguments
        if (args != null) {
            direction = args.getInt("ARG_PROGRESS_SCREEN_DIRECTION")
        } else {
            direction = 0
        }
        // A null bundle and a missing key both give 0, and 0 means no navigation, so the user
        // stays on the offer screen.
        if (direction != 0) {
            val navController = fragment.findNavController()
            navController.navigate(direction, null, null, null)
        }
    }

}
