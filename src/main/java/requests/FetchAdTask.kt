package requests

import app.media.Logger2
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The request of an audio ad (VastHelper.loadAd, run on Dispatchers.IO): a GET of the ad's tag
 * [url] with the device's advertising id as the `aaid` parameter. The answer's text (the VAST
 * document, empty when the server has no ad) goes to [onResponse]; a failed request to [onError].
 * [continuation] is the coroutine's, null when the task is the launched block.
 */
class FetchAdTask(
    private val url: String,
    private val aaid: String,
    private val onError: (Throwable) -> Unit,
    private val onResponse: (Any?) -> Any?,
    @Suppress("unused") private val continuation: Continuation<*>?,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val (_, response, result) = Fuel.get(url, listOf("aaid" to aaid)).responseString()
        Logger2.tag("VastHelper").d("ad request %s: %d", url, response.statusCode)
        when (result) {
            is Result.Success -> onResponse(result.value)
            is Result.Failure -> onError(result.error)
        }
    }
}
