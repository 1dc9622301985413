/*
 * Gets the WorkManager singleton as WorkManagerImpl and cancels all enqueued work through it. If
 * getting the instance throws, it initializes WorkManager with a debug-level configuration and
 * tries once more. It returns null when that attempt fails too.
 */
package app.offer

import android.content.Context
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.media.Logger2
import app.log.AppLogger
import java.util.concurrent.TimeUnit

object PremiumOfferScheduler {

    val timeUnit: TimeUnit = TimeUnit.HOURS

    fun cancelPremiumOffer(context: Context) {
        AppLogger.tag("PREMIUM_OFFER")
        Logger2.d()

        // A null manager means both attempts failed, so nothing is cancelled; otherwise
        // cancelAllWork drops every work request in the app, not only offer-related ones.
        getWorkManager(context)?.let { workManagerImpl ->
            workManagerImpl.cancelAllWork()
        }
    }

    fun getWorkManager(context: Context): WorkManagerImpl? {
        return try {
            WorkManager.getInstance(context) as WorkManagerImpl
        } catch (e: Throwable) {
            // WorkManager is not initialized yet: initialize it manually and retry
            try {
                Configuration.Builder()
                    .setMinimumLoggingLevel(Log.DEBUG)
                    .build()
                    .also { config ->
                        WorkManager.initialize(context, config)
                    }
                WorkManager.getInstance(context) as WorkManagerImpl
            } catch (_: Throwable) {
                null
            }
        }
    }
}
