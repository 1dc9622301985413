/*
 * Turns a finished fling into one of two actions, depending on which public constructor built the
 * listener. Kind 0 restarts a LoopView's repeating scroll task using the vertical velocity. Kind 1
 * classifies the move as a four-way swipe and calls the matching method on
 * SwipeCallbacks.gestures. The private primary constructor makes sure that kind always matches the
 * type of target, which both methods cast back.
 */
package app.events

import android.view.GestureDetector
import android.view.MotionEvent
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import ru.talnefen.radio.numberpicker.LoopView
import app.swipe.SwipeCallbacks

class FlingGestureListener private constructor(
    val kind: Int,
    val target: Any,
) : GestureDetector.SimpleOnGestureListener() {
    constructor(view: LoopView) : this(0, view)
    constructor(callbacks: SwipeCallbacks) : this(1, callbacks)

    override fun onDown(event: MotionEvent): Boolean = when (kind) {
        0 -> super.onDown(event)
        else -> false
    }

    override fun onFling(
        event: MotionEvent?,
        event1: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean { return when (kind) {
        0 -> {
            val view = target as LoopView
            // The running scroll is stopped first so that only one repeating task drives the view.
            // The new task starts at once, repeats every 10 ms on the view's scheduler, and its
            // handle is kept in scheduledTask.
            view.stopScroll()
            view.scheduledTask = view.scheduler.scheduleWithFixedDelay(
                LoadingState(view, velocityY),
                0L,
                10,
                TimeUnit.MILLISECONDS
            )
            view.setState(2)
            true
        }
        else -> {
            var f2 = 0.0f
            var f3 = 0.0f
            try {
                // Each delta is the end point minus the start point. If the start event is null,
                // its coordinates count as zero, because f3 is still 0 when both fallbacks are
                // read.
                f2 = event1.y - (event?.y ?: f3)
                f3 = event1.x - (event?.x ?: f3)
            } catch (exception: Exception) {
                exception.printStackTrace()
                return false
            }
            val a2 = abs(f3)
            val a3 = abs(f2)
            val callbacks = target as SwipeCallbacks
            try {
                // The axis with the larger absolute delta wins, and an exact tie counts as
                // vertical. Example: dx=150, dy=40 and velocityX=300 passes both 100 thresholds,
                // and because dx is positive it calls swipeRight.
                if (a2 > a3) {
                    // Horizontal swipe: both distance and speed must pass the threshold
                    if (!(abs(f3) > 100.0f && abs(velocityX) > 100.0f)) {
                        return false
                    }
                    if (f3 > 0.0f) {
                        callbacks.gestures.swipeRight()
                    } else {
                        callbacks.gestures.swipeLeft()
                    }
                } else {
                    // Vertical swipe: both distance and speed must pass the threshold
                    if (!(abs(f2) > 100.0f && abs(velocityY) > 100.0f)) {
                        return false
                    }
                    if (f2 > 0.0f) {
                        callbacks.gestures.swipeDown()
                    } else {
                        callbacks.gestures.swipeUp()
                    }
                }
                true
            } catch (exception: Exception) {
                exception.printStackTrace()
                false
            }
        }
    } }

}
