package clicks

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click, ignoring further clicks for [delayMs] after it. */
fun View.applyDebouncedClick(delayMs: Long, action: () -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= delayMs) {
            lastClick = now
            action()
        }
    }
}
