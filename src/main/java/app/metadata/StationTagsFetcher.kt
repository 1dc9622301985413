/*
 * Fetches the station tag list and returns it only when the reply parses and its success flag is
 * true. Every other outcome returns null, so callers cannot tell these cases apart: a network
 * failure, a null parse, a success flag that is false or null, or a JSON or IO error while
 * parsing.
 */
package app.metadata

import app.log.AppLogger
import app.media.Logger2
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.network.model.StationsTagsResponse

class StationTagsFetcher {

    suspend fun fetch(): StationsTagsResponse? {
        // responseString() waits for the reply and third holds the Result. This function does not
        // move that wait to another dispatcher itself.
        val result = Fuel
            .get("https://api.example/api/v1/radio/getRadiostationTags")
            .responseString()
            .third
        when (result) {
            is Result.Success<*> -> {
                val body = result.value as String
                return try {
                    val moshi = Moshi.Builder()
                    moshi.add(NullToEmptyStringAdapter())
                    val response = moshi.build().adapter(StationsTagsResponse::class.java).fromJson(body)
                    // success == true treats a missing flag (null) the same as false.
                    if (response == null) null
                    else if (response.success == true) response else null
                } catch (e: IOException) {
                    AppLogger.logger.tag("RadioAppFuelUtils")
                    Logger2.log()
                    null
                } catch (e: JsonDataException) {
                    AppLogger.logger.tag("RadioAppFuelUtils")
                    Logger2.log()
                    null
                }
            }
            is Result.Failure<*> -> return null
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
