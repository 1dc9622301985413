/*
 * One Handler class serves three roles, fixed by the constructor that ran. For a LoopView it
 * redraws the view, smooth-scrolls it or posts the view's callback. On the main looper with a
 * coroutine context, it launches a SessionUpdateTask for message code 3 and passes other codes to
 * the base Handler. On a given looper with a MainRepository, it keeps start and stop counts plus
 * running sums and averages for duration, size and latency, and forwards unknown codes to
 * EventReceiver.mainHandler. handleMessage casts target back according to kind.
 */
package app.events

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.receiver.EventReceiver
import app.receiver.MainRepository
import app.receiver.ReceiverTask
import app.session.SessionUpdateTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.talnefen.radio.numberpicker.LoopView

class MessageHandler : Handler {
    val kind: Int
    val target: Any

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this must run
     * on a thread that has one.
     */
    constructor(view: LoopView) : super() {
        kind = 0
        target = view
    }

    constructor(backgroundDispatcher: CoroutineContext) : super(Looper.getMainLooper()) {
        kind = 1
        target = backgroundDispatcher
    }

    constructor(looper: Looper, repository: MainRepository) : super(looper) {
        kind = 2
        target = repository
    }

    override fun handleMessage(message: Message) {
        when (kind) {
            0 -> {
                when (message.what) {
                    1000 -> (target as LoopView).invalidate()
                    2000 -> {
                        removeMessages(2001)
                        (target as LoopView).smoothScroll(2)
                    }
                    3000 -> {
                        val view = target as LoopView
                        // The view's handlerCallback runs 200 ms later on the view's own message
                        // queue.
                        view.postDelayed(view.handlerCallback, 200L)
                    }
                }
            }
            1 -> if (message.what == 3) {
                // A missing bundle or key gives an empty string instead of null.
                val string = message.data?.getString("SessionUpdateExtra") ?: ""
                Log.d("SessionLifecycleClient", "Session update received.")
                CoroutineScope(target as CoroutineContext).launch { SessionUpdateTask(string) }
            } else {
                Log.w(
                    "SessionLifecycleClient",
                    "Received unexpected event from the SessionLifecycleService: $message"
                )
                super.handleMessage(message)
            }
            else -> {
                val repository = target as MainRepository
                when (message.what) {
                    0 -> repository.startCount += 1L
                    1 -> repository.stopCount += 1L
                    2 -> {
                        val duration = message.arg1.toLong()
                        repository.durationCount += 1
                        repository.durationSum += duration
                        // Each average is the running sum divided by the count. Example: durations
                        // 100 and then 250 give sum 350, count 2 and average 175.
                        repository.averageDuration = repository.durationSum / repository.durationCount
                    }
                    3 -> {
                        val size = message.arg1.toLong()
                        repository.sizeCount += 1
                        repository.sizeSum += size
                        repository.averageSize = repository.sizeSum / repository.sizeCount
                    }
                    4 -> {
                        // Latency arrives in message.obj as a boxed Long, not in arg1. Any other
                        // type there throws ClassCastException.
                        val latency = message.obj as Long
                        repository.latencyCount += 1
                        repository.latencySum += latency
                        repository.averageLatency = repository.latencySum / repository.latencyCount
                    }
                    else -> EventReceiver.mainHandler.post(ReceiverTask(message, 1))
                }
            }
        }
    }

}
