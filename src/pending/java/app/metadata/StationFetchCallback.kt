package app.metadata

import T2.C_2
import T2.F_2
import callbacks.StationsCallback
import com.github.kittinunf.fuel.core.FuelError
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.util.Objects
import lambdas.DeferredCall
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.network.model.Response
import t.D_2
import t.y_2

/**
 * Handles one station-list response; attempt and fallbackBody decide whether an error result is
 * answered from the stored body.
 */
class StationFetchCallback(
    onSuccess: StationsCallback,
    onEmpty: DeferredCall,
    @JvmField val attempt: Long,
    @JvmField val fallbackBody: String?
) : (y_2, D_2, B.c_2<*, *>) -> Unit {

    @JvmField
    val onSuccess: c5.s = onSuccess

    @JvmField
    val onEmpty: c5.a_2 = onEmpty

    override fun invoke(request: y_2, response: D_2, result: B.c_2<*, *>) {
        when (result) {
            is B.b_2<*> -> {
                // Parse errors are logged and swallowed, and a null parse result is ignored, so
                // neither onSuccess nor onEmpty runs in those cases.
                try {
                    val body = result.a as String
                    val moshi = C_2(0)
                    moshi.a(NullToEmptyStringAdapter())
                    val data = F_2(moshi).a(Response::class.java).b(body) as Response?
                    if (data != null) {
                        u7.a_2.a.k("RadioAppFuelUtils")
                        m7.s.d()
                        // False marks data that came from the request, as opposed to the stored
                        // body below.
                        RadioApiUtils.dispatchStations(false, data, onSuccess, onEmpty)
                    }
                } catch (e: JsonDataException) {
                    u7.a_2.a.k("RadioAppFuelUtils")
                    m7.s.e()
                } catch (e: IOException) {
                    u7.a_2.a.k("RadioAppFuelUtils")
                    m7.s.e()
                }
            }
            is B.a_2<*> -> {
                val ex = result.a as FuelError
                val logger = u7.a_2.a
                logger.k("RadioAppFuelUtils")
                Objects.toString(ex)
                m7.s.g()
                // On the first attempt, fall back to the locally stored body
                if (attempt == 0L && fallbackBody != null) {
                    val moshi = C_2(0)
                    moshi.a(NullToEmptyStringAdapter())
                    val local = F_2(moshi).a(Response::class.java).b(fallbackBody) as Response?
                    if (local != null) {
                        logger.k("RadioAppFuelUtils")
                        m7.s.d()
                        RadioApiUtils.dispatchStations(true, local, onSuccess, onEmpty)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
