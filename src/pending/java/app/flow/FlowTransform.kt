/*
 * collect branches on mode. Mode 0 runs block once against a CollectorScope over the downstream
 * collector, then forwards upstream values to that collector. Modes 1 and 3 or higher wrap the
 * downstream collector together with block and collect upstream into the wrapper. Mode 2 also
 * wraps it, but ends normally when its own wrapper aborts the upstream.
 */
package app.flow

import app.flow2.CollectorScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.internal.AbortFlowException

// One class serves several flow operators; mode selects which one this instance runs.
class FlowTransform : FlowSource<Any?> {
    final val upstream: FlowSource<Any?>
    final val block: suspend (Any?) -> Any?
    final val mode: Int

    /**
     * This constructor always selects mode 0, and the FlowUpstream is stored as the upstream
     * source.
     */
    constructor(block: suspend (Any?) -> Any?, upstream: FlowUpstream) : this(upstream, block, 0)

    constructor(upstream: FlowSource<Any?>, block: suspend (Any?) -> Any?, mode: Int) {
        this.upstream = upstream
        this.block = block
        this.mode = mode
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> {
                val coroutineContext = currentCoroutineContext()
                val scope = CollectorScope(collector, coroutineContext)
                // The finally block releases the scope even when block throws, but in that case
                // the upstream is never collected.
                try {
                    block(scope)
                } finally {
                    scope.releaseIntercepted()
                }
                return upstream.collect(collector)
            }
            1 -> {
                val obj = kotlin.jvm.internal.q_2()
                return upstream.collect(TransformCollector(obj, collector, block))
            }
            2 -> {
                val blockCollector = BlockCollector(block, collector)
                try {
                    upstream.collect(blockCollector)
                } catch (abortFlowException: AbortFlowException) {
                    // Only swallow the abort raised by this operator's own collector
                    if (abortFlowException.owner !== blockCollector) {
                        throw abortFlowException
                    }
                    val coroutineContext = currentCoroutineContext()
                    // After an own abort, a cancelled coroutine still throws its
                    // CancellationException here instead of returning Unit.
                    coroutineContext.ensureActive()
                }
                return Unit
            }
            else -> {
                // This passes the collector first, the reverse argument order of the mode 2
                // wrapper.
                val wrapFlowAndDownstream = BlockCollector(collector, block)
                return upstream.collect(wrapFlowAndDownstream)
            }
        }
    }
}
