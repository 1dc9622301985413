/*
 * Reports one finished search in the background. run builds a SearchRadiosContinuation from the
 * stored search fields and the device id, then calls send on it in a coroutine on the IO
 * dispatcher. The posting thread does not wait for the request.
 */
package app.search

import app.metadata.RadioApiUtils
import app.metadata.SearchRadiosContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchEventTask(
    val deviceId: String?,
    val searchUuid: String,
    val phrase: String,
    val resultCount: Int,
    val sourceName: String?,
    val genreId: Long?,
) : Runnable {
    override fun run() {
        RadioApiUtils.mutex
        // The constructor accepts a null deviceId; run sends nothing if it is
        // still null.
        val device = deviceId ?: return
        val searchId = searchUuid
        val query = phrase
        GlobalScope.launch(Dispatchers.IO) {
            SearchRadiosContinuation(
                genreId,
                query,
                sourceName,
                resultCount,
                searchId,
                device
            ).send()
        }
    }

}
