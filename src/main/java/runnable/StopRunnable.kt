package runnable

import ru.talnefen.radio.numberpicker.LoopView

/**
 * LoopView's `handlerCallback`: posted 200 ms after a scroll comes to rest (message 3000), it tells
 * the view's selected listener. [kind] is the case number of the R8-merged class this was; 3, the
 * LoopView case, is the only one in the build.
 */
class StopRunnable(private val view: LoopView, val kind: Int) : Runnable {
    override fun run() {
        view.selectedListener?.onTick()
    }
}
