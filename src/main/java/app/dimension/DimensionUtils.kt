package app.dimension

import android.content.Context
import app.locale.CountryInfo
import com.github.kittinunf.fuel.Fuel
import com.squareup.moshi.Moshi
import java.nio.charset.StandardCharsets
import org.json.JSONObject
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.network.model.UserCountryResponse

object DimensionUtils {

    /** [dp] density-independent pixels in pixels on this device's screen. */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Float = dp * context.resources.displayMetrics.density

    /**
     * Reports the user at first launch: the public IP (`api.ipify.org`) goes to the backend's
     * `getCountry`, which answers the country it places that IP in. That country goes to
     * [onCountry]; any failure (either request, an unreadable answer, `success` false or an empty
     * country) goes to [onFailure]. Both requests run in the background; the callbacks come on
     * Fuel's callback thread. [country] is the locale's country, for the failure callback's report.
     */
    @JvmStatic
    fun submitCountry(
        country: CountryInfo,
        context: Context,
        onFailure: (Throwable) -> Unit,
        onCountry: (String) -> Unit,
    ) {
        Fuel.get("https://api.ipify.org").responseString { _, _, ipResult ->
            ipResult.fold({ ip ->
                val body = JSONObject().put("ip", ip).toString()
                Fuel.post("https://api.example/api/v1/radio/getCountry")
                    .body(body, StandardCharsets.UTF_8)
                    .responseString { _, _, result ->
                        result.fold({ json ->
                            val response = try {
                                Moshi.Builder().add(NullToEmptyStringAdapter()).build()
                                    .adapter(UserCountryResponse::class.java).fromJson(json)
                            } catch (e: Exception) {
                                onFailure(e)
                                return@responseString
                            }
                            if (response != null && response.success && response.data.isNotEmpty()) {
                                onCountry(response.data)
                            } else {
                                onFailure(IllegalStateException("No country in $json"))
                            }
                        }, onFailure)
                    }
            }, onFailure)
        }
    }
}
