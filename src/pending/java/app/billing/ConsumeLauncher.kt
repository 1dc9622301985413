/*
 * Runs a ConsumeAction for one purchase token on Dispatchers.IO and suspends until its run
 * returns. The consume outcome reaches the callback through the action's listener.
 */
package app.billing

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConsumeLauncher(
    val repository: BillingRepository,
    val purchaseToken: String,
    val callback: (Throwable?) -> Unit,
) {
    suspend fun launch() {
        val dispatcher: CoroutineDispatcher = Dispatchers.IO
        val block = ConsumeAction(repository, purchaseToken, callback)
        kotlinx.coroutines.withContext(dispatcher) {
            block.run()
        }
    }
}
