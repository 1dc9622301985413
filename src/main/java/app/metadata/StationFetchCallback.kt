/*
 * Handles a Fuel reply for the station list and forwards the parsed Response to
 * RadioApiUtils.dispatchStations. A successful body is dispatched with isFallback false. A failed
 * request can instead dispatch fallbackBody with isFallback true, but only while attempt is 0.
 * Parse errors are logged and end the call without invoking either callback, so the caller hears
 * nothing in that case.
 */
package app.metadata

import app.log.AppLogger
import app.media.Logger2
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response as FuelResponse
import com.github.kittinunf.result.Result
import com.github.kittinunf.fuel.core.FuelError
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import java.util.Objects
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.network.model.Response

class StationFetchCallback(
    onSuccess: (Boolean, Boolean, Long, List<Station>, List<Station>) -> Unit,
    onEmpty: () -> Unit,
    @JvmField val attempt: Long,
    @JvmField val fallbackBody: String?
) : (Request, FuelResponse, Result<*, *>) -> Unit {

    @JvmField
    val onSuccess: (Boolean, Boolean, Long, List<Station>, List<Station>) -> Unit = onSuccess

    @JvmField
    val onEmpty: () -> Unit = onEmpty

    override fun invoke(request: Request, response: FuelResponse, result: Result<*, *>) {
        when (result) {
            is Result.Success<*> -> {
                try {
                    val body = result.value as String
                    val moshi = Moshi.Builder()
                    moshi.add(NullToEmptyStringAdapter())
                    val data = moshi.build().adapter(Response::class.java).fromJson(body)
                    // A body that parses to null reaches neither onSuccess nor onEmpty.
                    if (data != null) {
                        AppLogger.logger.tag("RadioAppFuelUtils")
                        Logger2.d()
                        RadioApiUtils.dispatchStations(false, data, onSuccess, onEmpty)
                    }
                } catch (e: JsonDataException) {
                    AppLogger.logger.tag("RadioAppFuelUtils")
                    Logger2.log()
                } catch (e: IOException) {
                    AppLogger.logger.tag("RadioAppFuelUtils")
                    Logger2.log()
                }
            }
            is Result.Failure<*> -> {
                // Only a FuelError is expected here; any other error type throws
                // ClassCastException.
                val ex = result.error as FuelError
                val logger = AppLogger.logger
                logger.tag("RadioAppFuelUtils")
                Objects.toString(ex)
                Logger2.log()
                // On the first attempt, fall back to the locally stored body
                if (attempt == 0L && fallbackBody != null) {
                    val moshi = Moshi.Builder()
                    moshi.add(NullToEmptyStringAdapter())
                    // A corrupt stored body is logged and treated as absent, so nothing is
                    // dispatched. For example, attempt 0 with a valid stored list dispatches it
                    // with isFallback true, while attempt 1 with the same body dispatches nothing.
                    val local = try {
                        moshi.build().adapter(Response::class.java).fromJson(fallbackBody)
                    } catch (e: JsonDataException) {
                        logger.tag("RadioAppFuelUtils")
                        Logger2.log()
                        null
                    } catch (e: IOException) {
                        logger.tag("RadioAppFuelUtils")
                        Logger2.log()
                        null
                    }
                    if (local != null) {
                        logger.tag("RadioAppFuelUtils")
                        Logger2.d()
                        RadioApiUtils.dispatchStations(true, local, onSuccess, onEmpty)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
