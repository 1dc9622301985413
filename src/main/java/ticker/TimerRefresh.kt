package ticker

import android.content.SharedPreferences
import android.os.Handler
import timer.TimerTickRunnable

/**
 * (Re)starts the countdown of the timer sheet: [previous], if still pending, is removed, and a new
 * [TimerTickRunnable] runs at once. Returns it, so the caller can remove it when paused.
 */
fun scheduleTimerRefresh(
    previous: TimerTickRunnable?,
    handler: Handler,
    prefs: SharedPreferences,
    onTick: (Long, Long) -> Unit,
): TimerTickRunnable {
    previous?.let { handler.removeCallbacks(it) }
    return TimerTickRunnable(handler, prefs, onTick).also { handler.post(it) }
}
