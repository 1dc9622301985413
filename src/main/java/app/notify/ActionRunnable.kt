package app.notify

import app.metadata.TaskRunner

/**
 * Work posted by a holder; [kind] is the case number of the R8-merged class this was. Kind 2, the
 * one in the build, is the now-playing socket's stop timer: no reply within its time closes the socket.
 */
class ActionRunnable(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (owner as TaskRunner).stop()
            else -> throw IllegalArgumentException("No action of kind $kind")
        }
    }
}
