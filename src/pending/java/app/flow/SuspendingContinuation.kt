/*
 * Holds the saved state of a suspended FlowFactory.collectFlow call. On resume it stores the
 * result, sets the label's sign bit, and calls collectFlow again with itself.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendingContinuation(
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    var ref: kotlin.jvm.internal.u? = null

    var result: Any? = null

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flag the label as resumed before re-entering the suspending function
        label = label or Integer.MIN_VALUE
        return FlowFactory.collectFlow(null, null, this)
    }
}
