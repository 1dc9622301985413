package app.network

import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost

/** The backend requests under the helper's name (Fuel underneath). */
object RadioAppFuelUtils {

    /** A GET of [url] through Fuel's shared manager (its timeouts), not yet sent. */
    fun httpGet(url: String): Request = url.httpGet()

    /** A POST to [url] with form [params] (none when null), not yet sent. */
    fun httpPost(url: String, params: List<Pair<String, Any?>>?): Request = url.httpPost(params)
}
