package events

import ru.talnefen.radio.numberpicker.LoopView

/**
 * Smooth scroll of a [LoopView] by [offset] pixels, run every 10 ms on the view's scheduler. Each
 * tick moves a tenth of what is left (at least 1 px), so it eases out, and asks for a redraw
 * (message 1000). When nothing is left it stops the task and sends 3000, which reports the
 * selection 200 ms later.
 */
class ScrollTask(private val view: LoopView, offset: Int) : Runnable {
    /** Pixels still to scroll; positive moves toward later items. */
    private var remaining = offset

    /**
     * Set once 3000 has been sent. The task starts with no delay, so a run can come before
     * LoopView has stored its future; such a run could not cancel it, and the next runs only retry
     * the stop.
     */
    private var finished = false

    override fun run() {
        if (remaining == 0) {
            view.stopScroll()
            if (!finished) {
                finished = true
                view.handler.sendEmptyMessage(3000)
            }
            return
        }
        var step = (remaining * 0.1f).toInt()
        if (step == 0) {
            step = if (remaining < 0) -1 else 1
        }
        view.totalScrollY += step
        remaining -= step
        view.handler.sendEmptyMessage(1000)
    }
}
