/*
 * Collects the held flow through a SessionCollector built with 4, the target collector and the
 * view model passed in.
 */
package app.main2

import app.session.SessionCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CollectStations(
    private val flow: Flow<Any?>,
    private val repository: MainViewModel,
) {
    suspend fun run(collector: FlowCollector<Any?>) {
        flow.collect(SessionCollector(4, collector, repository))
    }
}
