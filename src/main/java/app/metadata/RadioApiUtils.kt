/*
 * Wraps the radio API calls: a listen report, a blocking fetch of one promoted station, an
 * advertising fetch, and the hand-off of a parsed station response to a coroutine on the main
 * dispatcher. mutex is shared with KeystoreWriter so keystore downloads do not overlap. Parsing
 * goes through Moshi with NullToEmptyStringAdapter added. In fetchHotStation, network failures,
 * empty lists and parse errors all end in Station.getEmptyStation() rather than an exception.
 */
package app.metadata

import app.log.AppLogger
import app.media.Logger2
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import com.squareup.moshi.Moshi
import java.nio.charset.StandardCharsets
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import mapping.StationMapper
import org.json.JSONObject
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.network.model.AdDataResponse
import ru.talnefen.radio.network.model.Data
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.network.model.Radio
import ru.talnefen.radio.network.model.Response
import ru.talnefen.radio.network.model.SimpleResponse

object RadioApiUtils {

    @JvmField
    val mutex = Mutex()

    @JvmStatic
    fun reportListen(radioId: Long) {
        AppLogger.logger.tag("RadioAppFuelUtils")
        Logger2.d()
        val req = Fuel.post("https://api.example/api/v1/radio/addListen", null)
        val json = JSONObject()
        json.put("radio_id", radioId)
        // Sends {"radio_id": radioId} as UTF-8; the reply is ignored and nothing reaches the
        // caller.
        req.body(json.toString(), StandardCharsets.UTF_8).response { _, _, _ -> }
    }

    /** The station of the day; with another [url], the station that endpoint promotes. */
    @JvmStatic
    @JvmOverloads
    fun fetchHotStation(url: String = "https://api.example/api/v1/radio/getHot"): Station {
        // responseString() returns only after the reply arrives, so the calling thread waits.
        // third is the Result.
        val request = Fuel
            .get(url)
            .responseString()
            .third
        return when (request) {
            is Result.Success<*> -> {
                AppLogger.logger.tag("RadioAppFuelUtils")
                val body = request.value as String
                Logger2.d()
                try {
                    val moshi = Moshi.Builder()
                    moshi.add(NullToEmptyStringAdapter())
                    val data = moshi.build().adapter(SimpleResponse::class.java).fromJson(body)
                    if (data != null) {
                        val items = data.data
                        // Only the first item is mapped. For example, a reply with three stations
                        // yields the first one, while an empty list or a null parse falls through
                        // to the empty station.
                        if (items.isNotEmpty()) {
                            return StationMapper.toStation(items[0] as Radio)
                        }
                    }
                    Station.getEmptyStation()!!
                } catch (e: Exception) {
                    AppLogger.logger.tag("RadioAppFuelUtils")
                    Logger2.log()
                    Station.getEmptyStation()!!
                }
            }
            is Result.Failure<*> -> {
                AppLogger.logger.tag("RadioAppFuelUtils")
                Objects.toString(request.error)
                Logger2.d()
                Station.getEmptyStation()!!
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @JvmStatic
    fun dispatchStations(isFallback: Boolean, response: Response, onSuccess: (Boolean, Boolean, Long, List<Station>, List<Station>) -> Unit, onEmpty: () -> Unit) {
        val stations = response.data
        // Only the first Data entry is checked. The response counts as empty when data is empty or
        // its first entry has no radio items, even if later entries have some.
        if (stations.isNotEmpty() && (stations[0] as Data).radio.isNotEmpty()) {
            // isFallback is passed on so delivery can tell stored data from fetched data.
            // RadioSplitContinuation is a compiled coroutine body (a SuspendLambda of arity 2), so it
            // runs as the block; the compiler cannot see that and warns about the cast.
            CoroutineScope(Dispatchers.Main).launch(block = RadioSplitContinuation(response, onSuccess, isFallback, null) as suspend CoroutineScope.() -> Unit)
        } else {
            // onEmpty runs at once on the calling thread, while the non-empty path delivers later
            // on the main dispatcher.
            onEmpty.invoke()
        }
    }

    @JvmStatic
    fun fetchAdvertising(onSuccess: (AdDataResponse) -> Unit, onEmpty: () -> Unit) {
        AppLogger.logger.tag("RadioAppFuelUtils")
        Logger2.d()
        // ResponseCallback with variant 1 handles the reply and receives both callbacks.
        Fuel.get("https://api.example/public/advertising.txt").response(ResponseCallback(1, onSuccess, onEmpty))
    }
}
