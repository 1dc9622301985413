/*
 * Collects the held flow into the given collector through a ValueCollector built with the value 1.
 */
package app.main2

import app.flow.ValueCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CollectFlow(private val flow: Flow<Any?>) {
    suspend fun run(collector: FlowCollector<Any?>) {
        flow.collect(ValueCollector(collector, 1))
    }
}
