/*
 * A continuation base that carries its coroutine context and caches a dispatcher-wrapped copy of
 * itself. intercepted builds the wrapper once from the context's interceptor. releaseIntercepted
 * detaches the wrapper's task and marks the continuation as released.
 */
package coroutines

import coroutine.context.Continuation
import coroutine.context.CoroutineContext
import coroutine.context.ContinuationInterceptor
import coroutines.core.CancellableTask
import coroutines.core.TaskDispatcher
import coroutines.internal.InterceptedContinuation
import coroutines.internal.ReusableMarkers
import kotlin.jvm.Transient

abstract class ContinuationImpl : BaseContinuation {
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        _context = context
    }

    /**
     * This is null when the continuation is built from a null completion without a context, and
     * reading context then throws.
     */
    private val _context: CoroutineContext?
    override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: Continuation<Any?>? = null
    /**
     * With no interceptor, the continuation is its own intercepted form. An interceptor that is
     * not a TaskDispatcher fails the cast.
     */
    fun intercepted(): Continuation<Any?> {
        var intercepted = intercepted
        if (intercepted == null) {
            val interceptor = context[ContinuationInterceptor.Key]
            intercepted = if (interceptor != null) {
                InterceptedContinuation(interceptor as TaskDispatcher, this)
            } else {
                this
            }
            this.intercepted = intercepted
        }
        return intercepted
    }

    public override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            checkNotNull(context[ContinuationInterceptor.Key])
            val dispatched = intercepted as InterceptedContinuation
            // Busy-wait while the reusable continuation slot is claimed
            while (InterceptedContinuation.REUSABLE.get(dispatched) === ReusableMarkers.CLAIMED) {
            }
            (InterceptedContinuation.REUSABLE.get(dispatched) as? CancellableTask)?.detach()
        }
        // Once this marker is set, intercepted() returns it instead of building a new wrapper.
        this.intercepted = ReleasedContinuation
    }
}
