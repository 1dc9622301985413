package app.events

import kotlin.math.abs
import ru.talnefen.radio.numberpicker.LoopView

/**
 * Fling of a [LoopView], run every 10 ms on the view's scheduler by [FlingGestureListener]
 * (not the theme's LoadingState). The wheel starts at the fling's [velocityY] (px/s, capped at
 * 2000) and slows by 20 px/s a tick; a finger moving up gives a negative velocity and scrolls
 * toward later items. A non-cyclic wheel stops at its first or last item. Once the speed is 20 px/s
 * or less the task stops and sends 2000, which snaps the wheel to the nearest row.
 */
class LoadingState(private val view: LoopView, private val velocityY: Float) : Runnable {
    private var velocity = Float.NaN

    /** As in ScrollTask: later runs only retry the stop if the first one came before the future was stored. */
    private var finished = false

    override fun run() {
        if (velocity.isNaN()) {
            velocity = velocityY.coerceIn(-MAX_VELOCITY, MAX_VELOCITY)
        }
        if (finished || abs(velocity) <= DECELERATION) {
            view.stopScroll()
            if (!finished) {
                finished = true
                view.handler.sendEmptyMessage(2000)
            }
            return
        }
        view.totalScrollY -= (velocity * TICK_MS / 1000f).toInt()
        if (!view.cyclic) {
            // The same bounds as a drag in LoopView.onTouchEvent.
            val pitch = view.itemHeight * view.lineSpacing
            val top = -view.startIndex * pitch
            val bottom = (view.displayItems.size - 1 - view.startIndex) * pitch
            if (view.totalScrollY < top) {
                view.totalScrollY = top.toInt()
                velocity = 0f
            } else if (view.totalScrollY > bottom) {
                view.totalScrollY = bottom.toInt()
                velocity = 0f
            }
        }
        velocity = if (velocity < 0f) velocity + DECELERATION else velocity - DECELERATION
        view.handler.sendEmptyMessage(1000)
    }

    private companion object {
        const val MAX_VELOCITY = 2000f
        const val DECELERATION = 20f
        const val TICK_MS = 10
    }
}
