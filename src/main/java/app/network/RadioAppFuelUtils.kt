package app.network

import app.metadata.RadioApiUtils
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Station

/** The backend requests under the helper's name (Fuel underneath). */
object RadioAppFuelUtils {

    /** A GET of [url] through Fuel's shared manager (its timeouts), not yet sent. */
    fun httpGet(url: String): Request = url.httpGet()

    /** A POST to [url] with form [params] (none when null), not yet sent. */
    fun httpPost(url: String, params: List<Pair<String, Any?>>?): Request = url.httpPost(params)

    /** The station the home screen's Random plays first (the empty station when none is promoted). */
    suspend fun getSharedRandomStation(): Station =
        withContext(Dispatchers.IO) { RadioApiUtils.fetchHotStation("https://api.example/api/v1/radio/getRandom") }

    /** The station the catalogue's search order puts first (the empty station when none is promoted). */
    suspend fun getSharedSearchStation(): Station =
        withContext(Dispatchers.IO) { RadioApiUtils.fetchHotStation("https://api.example/api/v1/radio/getSearch") }
}
