package timer

import android.content.SharedPreferences
import android.os.Handler

/**
 * One tick of the timer sheet's countdown: while `shared_timer_end_time` is ahead, passes (now,
 * end) to [onTick] and runs again a second later; once it has passed (or was cancelled to 0) it
 * stops.
 */
class TimerTickRunnable(
    private val handler: Handler,
    private val prefs: SharedPreferences,
    private val onTick: (Long, Long) -> Unit,
) : Runnable {
    override fun run() {
        val now = System.currentTimeMillis()
        val endTime = prefs.getLong("shared_timer_end_time", 0L)
        if (endTime <= now) return
        onTick(now, endTime)
        handler.postDelayed(this, 1000L)
    }
}
