package reminder

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ru.talnefen.radio.specialoffers.premium.workers.ReminderWorker

/**
 * Schedules a run of the 3-day offer's reminder worker, which posts the "offer missed" push once
 * the offer can no longer be completed.
 */
object OfferReminder {

    fun schedule(context: Context) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(ReminderWorker::class.java).build())
    }
}
