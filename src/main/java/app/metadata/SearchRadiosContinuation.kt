package app.metadata

import app.media.Logger2
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result

/**
 * The search log of `SearchRadiosContinuation.java` (a decompiled coroutine body that stays in
 * src/pending): one form POST of the search to `radio/search`. The response body is never read;
 * only success or failure is logged.
 */
class SearchRadiosContinuation(
    val genreId: Long?,
    val phrase: String,
    val countryShort: String?,
    val stationLimit: Int,
    val searchUuid: String,
    val deviceId: String,
) {
    fun send() {
        // These form parameters are always sent in this order; genre_id only when a genre is given.
        val params = mutableListOf<Pair<String, Any?>>(
            "device_id" to deviceId,
            "search_uuid" to searchUuid,
            "phrase" to phrase,
            "country_short" to countryShort,
            "finded_stations" to stationLimit,
        )
        if (genreId != null) params.add("genre_id" to genreId)
        val (_, _, result) = "https://stations.example/api/v1/radio/search".httpPost(params).responseString()
        Logger2.tag("RadioAppFuelUtils")
        when (result) {
            is Result.Success -> Logger2.debug()
            is Result.Failure -> Logger2.debug()
        }
    }
}
