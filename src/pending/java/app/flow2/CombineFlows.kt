/*
 * Combines several flows: each is collected in its own child coroutine by a FavoritesViewModel
 * given the shared channel and its index, and the loop keeps the latest value for each index. Once
 * every index has delivered at least once, each batch calls transform with the results array, or
 * with a copy in the array from source. The channel closes when the last collector ends, which
 * ends the loop.
 */
package app.flow2

import app.util.LoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

internal suspend fun CoroutineScope.combineFlows(
    flows: Array<Flow<Any?>>,
    source: () -> Array<Any?>?,
    transform: suspend (FlowCollector<Any?>, Array<Any?>) -> Unit,
    sink: FlowCollector<Any?>,
) {
    val n = flows.size
    if (n == 0) return

    val unset = LoadingState.UNINITIALIZED
    val results = Array<Any?>(n) { unset }
    val inbox = Channel<IndexedValue<Any?>>(capacity = n)
    val remaining = AtomicInteger(n)

    for (i in 0 until n) {
        launch {
            try {
                flows[i].collect(FavoritesViewModel(inbox, i))
            } finally {
                // finally runs on completion, failure or cancellation, so the channel closes once
                // all n collectors are done.
                if (remaining.decrementAndGet() == 0) {
                    inbox.close()
                }
            }
        }
    }

    // Each slot holds the round in which that index last arrived.
    val pendingMarks = ByteArray(n)
    var round: Byte = 1
    var missing = n

    while (true) {
        var element: IndexedValue<Any?> = inbox.receiveCatching().getOrNull() ?: break

        // Take already buffered values until one flow delivers twice in the same round.
        while (true) {
            val idx = element.index
            // missing drops once per index, the first time its slot still holds the unset marker.
            if (results[idx] === unset) missing--
            results[idx] = element.value
            // A second value from the same index in one round is stored, then ends the batch: for
            // buffered values 0, 1, 0 the batch holds 0's second value.
            if (pendingMarks[idx] == round) break
            pendingMarks[idx] = round
            element = inbox.tryReceive().getOrNull() ?: break
        }

        if (missing == 0) {
            // With a null buffer, transform receives results itself, which later rounds overwrite.
            val buffer = source()
            if (buffer == null) {
                transform(sink, results)
            } else {
                results.copyInto(buffer, 0, 0, n)
                transform(sink, buffer)
            }
        }

        round++
    }
}
