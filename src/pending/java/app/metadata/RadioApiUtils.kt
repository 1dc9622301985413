package app.metadata

import T2.C_2
import T2.F_2
import java.nio.charset.StandardCharsets
import java.util.Objects
import mapping.StationMapper
import org.json.JSONObject
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.network.model.Data
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.network.model.Radio
import ru.talnefen.radio.network.model.Response
import ru.talnefen.radio.network.model.SimpleResponse

object RadioApiUtils {

    /**
     * Shared with KeystoreWriter, which returns null instead of starting a second download while
     * this is held.
     */
    @JvmField
    val mutex = x5.d_2.a()

    @JvmStatic
    fun reportListen(radioId: Long) {
        u7.a_2.a.k("RadioAppFuelUtils")
        m7.s.d()
        val req = P4.n_2.N("https://api.example/api/v1/radio/addListen", null)
        val json = JSONObject()
        json.put("radio_id", radioId)
        // Sends {"radio_id": radioId} as UTF-8; the reply goes to ResponseHandler(0) and nothing
        // reaches the caller.
        I5.b_2.w(req, json.toString(), StandardCharsets.UTF_8).q(ResponseHandler(0))
    }

    @JvmStatic
    fun fetchHotStation(): Station {
        val request = P4.n_2
            .M("https://api.example/api/v1/radio/getHot")
            .p()
            .d
        return when (request) {
            is B.b_2<*> -> {
                u7.a_2.a.k("RadioAppFuelUtils")
                val body = request.a as String
                m7.s.d()
                try {
                    val moshi = C_2(0)
                    moshi.a(NullToEmptyStringAdapter())
                    val data = F_2(moshi).a(SimpleResponse::class.java).b(body) as SimpleResponse?
                    if (data != null) {
                        val items = data.data
                        if (items.isNotEmpty()) {
                            // Only the first radio is mapped; empty data, a failed request or any
                            // exception returns Station.getEmptyStation(), so the result is never
                            // null.
                            return StationMapper.toStation(items[0] as Radio)
                        }
                    }
                    Station.getEmptyStation()!!
                } catch (e: Exception) {
                    u7.a_2.a.k("RadioAppFuelUtils")
                    m7.s.e()
                    Station.getEmptyStation()!!
                }
            }
            is B.a_2<*> -> {
                u7.a_2.a.k("RadioAppFuelUtils")
                Objects.toString(request.a)
                m7.s.d()
                Station.getEmptyStation()!!
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @JvmStatic
    fun dispatchStations(isFallback: Boolean, response: Response, onSuccess: c5.s, onEmpty: c5.a_2) {
        val stations = response.data
        // Delivery needs at least one Data entry whose first items list is non-empty; otherwise
        // onEmpty runs directly on the calling thread.
        if (stations.isNotEmpty() && (stations[0] as Data).items.isNotEmpty()) {
            // isFallback is passed on so delivery can tell stored data from fetched data.
            o5.B_2.v(o5.B_2.b(t5.o_2.a), null, null, StationsDeliveryTask(response, onSuccess, isFallback, null), 3)
        } else {
            onEmpty.invoke()
        }
    }

    @JvmStatic
    fun fetchAdvertising(onSuccess: c5.l_2, onEmpty: c5.a_2) {
        u7.a_2.a.k("RadioAppFuelUtils")
        m7.s.d()
        // ResponseCallback variant 1 receives both callbacks; this method returns before the
        // request completes.
        P4.n_2.M("https://api.example/public/advertising.txt").q(ResponseCallback(1, onSuccess, onEmpty))
    }
}
