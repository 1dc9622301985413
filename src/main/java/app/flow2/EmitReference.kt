/*
 * Emits one value into the given collector, called like a function.
 */
package app.flow2

import kotlinx.coroutines.flow.FlowCollector

internal object EmitReference{
    suspend operator fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        collector.emit(value)
    }
}
