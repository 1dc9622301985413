package ru.talnefen.radio.numberpicker

import android.os.Handler
import android.os.Message

/**
 * LoopView's handler, on the looper of the thread that creates the view: 1000 redraws, 2000 snaps
 * to the nearest row, 3000 posts the selection callback 200 ms later. This is the LoopView case
 * (kind 0) of the R8-merged app.events.MessageHandler, which stays out of the build.
 */
class LoopViewHandler(private val view: LoopView) : Handler() {

    override fun handleMessage(message: Message) {
        when (message.what) {
            1000 -> view.invalidate()
            2000 -> {
                // A queued 2001 is dropped before the smooth scroll starts.
                removeMessages(2001)
                view.startScrolling(2)
            }
            3000 -> view.postDelayed(view.handlerCallback, 200L)
        }
    }
}
