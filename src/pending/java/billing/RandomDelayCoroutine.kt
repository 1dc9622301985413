/*
 * Collects the given flow with a RandomDelayBlock built from 2 and null.
 */
package billing

import app.flow.FlowFactory
import app.flow.FlowSource

suspend fun randomDelayCoroutine(flow: FlowSource) {
    val message = RandomDelayBlock(2, null)
    FlowFactory.collectWith(flow, message)
}
