/*
 * Background job that posts a premium reminder notification, but only between 8:00 and 21:59 local
 * time. When PremiumManager says the offer should not be shown, it posts a one-off reminder unless
 * the FailurePush step is already in the stored shown screens, and then records that step.
 * Otherwise it checks the experiment with AppUtils, then posts a regular reminder only when
 * PremiumManager.daysDone is behind the days since install. Every path returns success.
 */
package ru.talnefen.radio.specialoffers.premium.workers

import android.content.Context
import androidx.annotation.StringRes
import androidx.work.Worker
import androidx.work.WorkerParameters
import experiments.PremiumExperiment
import app.common.AppUtils
import app.common.AppUtils.daysSince
import app.media.Logger2
import app.log.AppLogger
import app.promo.PromoNotificationsManager
import premium.OnboardingStep
import premium.PremiumManager
import ru.talnefen.radio.R
import app.storage.PreferenceStore
import timber.log.Timber
import java.util.Date
import kotlin.math.max

class ReminderWorker(
    context: Context,
    workerParams: WorkerParameters,
) : Worker(context, workerParams) {

    /**
     * Lazy, so preferences are only opened when the hour check passes.
     */
    private val preferencesLazy = lazy { PreferenceStore(applicationContext) }

    private fun showReminder(@StringRes desc: Int) {
        val manager = PromoNotificationsManager(applicationContext)

        // Ids come from the manager keyed by the PREMIUM_AFTER_3_DAYS experiment.
        val pushId = manager.nextPushId(PremiumExperiment.PREMIUM_AFTER_3_DAYS)

        val title = this.applicationContext.resources.getString(R.string.app_name)
        val desc = this.applicationContext.resources.getString(desc)

        manager.showPromo(
            sid = pushId,
            title = title,
            text = desc,
        )
    }

    override fun doWork(): Result {
        AppLogger.logger.tag("PREMIUM_OFFER")
        Logger2.d()
        // Date.hours is the hour of the current local time.
        val date = Date()
        // Reminders are only sent between 8:00 and 22:00
        if (8 <= date.hours && date.hours < 22) {
            val preferences by preferencesLazy
            if (!PremiumManager.shouldShowOffer(applicationContext)) {
                // Stored step keys are mapped back to OnboardingStep; keys that findByKey does not
                // match are dropped.
                val shownSteps = preferences.preferences.getStringSet(
                    "shown_screens",
                    emptySet()
                ).orEmpty().mapNotNull {
                    OnboardingStep.findByKey(it)
                }
                AppLogger.logger.tag("PREMIUM_OFFER")
                Timber.d("time to send reminder")
                if (OnboardingStep.FailurePush in shownSteps) {
                    AppLogger.logger.tag("PREMIUM_OFFER")
                    Timber.d("Reminder was send")
                } else {
                    AppLogger.logger.tag("PREMIUM_OFFER")
                    Timber.d("Reminder not send, trying to send")
                    showReminder(R.string.premium_reminder)
                    // Marking the step makes later runs take the already-sent branch, so this
                    // reminder is posted only once.
                    PremiumManager.markScreenShown(applicationContext, OnboardingStep.FailurePush)
                }
                return Result.success()
            }
            with(PremiumExperiment.PREMIUM_AFTER_3_DAYS) {
                // With the experiment as receiver, stop when AppUtils rules the offer out.
                val shouldShowOffer = AppUtils.shouldShowOffer(this, true)
                if (!shouldShowOffer) {
                    AppLogger.logger.tag("PREMIUM_OFFER")
                    Logger2.d()
                    return Result.success()
                }
            }

            // Takes the later of the install time and the stored day_1 timestamp, which defaults
            // to 0 and then leaves the install time.
            val installTime = max(
                applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).firstInstallTime,
                preferences.preferences.getLong("day_1", 0)
            )

            val daysSinceInstall = daysSince(installTime)
            // No reminder while the days done keep up with the days since install, e.g. 2 done
            // after 2 days.
            if (PremiumManager.daysDone >= daysSinceInstall) {
                AppLogger.logger.tag("PREMIUM_OFFER")
                Logger2.d()
                return Result.success()
            }

            showReminder(R.string.reminder)
            AppLogger.logger.tag("PREMIUM_OFFER")
            Logger2.d()

            // Success is returned even after a skipped reminder, so WorkManager does not retry the
            // job.
            return Result.success()
        } else {
            AppLogger.logger.tag("PREMIUM_OFFER")
            Timber.d("Not the right day time to notify ${date.hours}")
            return Result.success()
        }
    }
}
