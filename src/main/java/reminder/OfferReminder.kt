package reminder

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * Schedules a run of the 3-day offer's reminder worker, which posts the "offer missed" push once
 * the offer can no longer be completed.
 */
object OfferReminder {

    /**
     * The worker is named rather than referenced: `ReminderWorker` is not in the build yet (it waits
     * in src/pending with the rest of the offer screens).
     */
    private const val REMINDER_WORKER = "ru.talnefen.radio.specialoffers.premium.workers.ReminderWorker"

    fun schedule(context: Context) {
        val worker = Class.forName(REMINDER_WORKER).asSubclass(ListenableWorker::class.java)
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(worker).build())
    }
}
