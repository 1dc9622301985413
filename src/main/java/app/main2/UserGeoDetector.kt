/*
 * Works out the user's country value from their public IP and, when it differs from the stored
 * one, saves it and then re-sorts and refreshes stations. It first asks an IP lookup service for
 * the address, then POSTs it as JSON to the country endpoint and parses the reply with Moshi. Any
 * failure along the way leaves geoData empty, and that empty string is compared and saved like any
 * other value.
 */
package app.main2

import androidx.core.content.edit
import app.network.RadioAppFuelUtils
import com.github.kittinunf.result.Result
import com.squareup.moshi.Moshi
import java.nio.charset.StandardCharsets
import org.json.JSONObject
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.network.model.UserCountryResponse
import timber.log.Timber

class UserGeoDetector(
    private val repository: MainRepository
) {
    suspend fun run() {
        Timber.tag("RadioAppFuelUtils").d("Requesting ip")
        val ipResult = RadioAppFuelUtils.httpGet("https://api.ipify.org").responseString().third
        // Stays empty unless both requests and the parse succeed; e.g. a failed IP lookup ends
        // with "" being compared against the saved value.
        var geoData = ""
        if (ipResult is Result.Success) {
            Timber.tag("RadioAppFuelUtils").d("My ip: ${ipResult.value}")
            // The body is a JSON object with a single ip field holding the raw text returned by
            // the IP lookup.
            val requestBody = JSONObject().apply {
                put("ip", ipResult.value)
            }.toString()
            val result = RadioAppFuelUtils.httpPost(
                "https://api.example/api/v1/radio/getCountry",
                null
            ).body(requestBody, StandardCharsets.UTF_8).responseString().third
            when (result) {
                is Result.Success -> {
                    Timber.tag("RadioAppFuelUtils").d("Raw response: ${result.value}")
                    try {
                        val moshi = Moshi.Builder()
                            .add(NullToEmptyStringAdapter())
                            .build()
                        val response = moshi.adapter(UserCountryResponse::class.java).fromJson(result.value)
                        geoData = response?.data ?: ""
                    } catch (e: Exception) {
                        Timber.tag("RadioAppFuelUtils").d("Error: $e")
                    }
                }
                is Result.Failure -> {
                    Timber.tag("RadioAppFuelUtils").d("Failure: ${result.error}")
                }
            }
        } else {
            // The cast holds because Result has only the Success and Failure cases, as the
            // exhaustive when above also relies on.
            Timber.tag("RadioAppFuelUtils").d("Failure response: ${(ipResult as Result.Failure).error}")
        }
        val old = repository.getUserGeo()
        Timber.tag("MainRepository").d("Received user geo: $geoData, saved: $old")
        // An unchanged value skips the write, re-sort and refresh; an empty result matching an
        // empty saved value stops here too, while an empty result after a saved country overwrites
        // it with empty.
        if (geoData == old) return
        // edit applies the change to the in-memory prefs at once, so later reads of
        // shared_user_geo from these prefs in the re-sort and refresh already see the new value.
        repository.prefs.edit { putString("shared_user_geo", geoData) }
        repository.sortAndSaveStations()
        repository.refreshStations()
    }
}
