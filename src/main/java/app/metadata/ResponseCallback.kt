package app.metadata

import app.log.AppLogger
import app.media.Logger2
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.squareup.moshi.Moshi
import java.io.IOException
import ru.talnefen.radio.network.model.AdDataResponse

/**
 * Fuel handler of the advertising settings (`public/advertising.txt`): the parsed answer goes to
 * [onSuccess]; a failed request or a body that does not parse calls [onEmpty]. [kind] is the
 * variant number the callers pass; 1, this answer, is the only one the app uses.
 */
class ResponseCallback(
    val kind: Int,
    private val onSuccess: (AdDataResponse) -> Unit,
    private val onEmpty: () -> Unit,
) : (Request, Response, Result<ByteArray, FuelError>) -> Unit {

    override fun invoke(request: Request, response: Response, result: Result<ByteArray, FuelError>) {
        val data = when (result) {
            is Result.Success -> try {
                Moshi.Builder().build().adapter(AdDataResponse::class.java).fromJson(String(result.value, Charsets.UTF_8))
            } catch (e: IOException) {
                null
            } catch (e: RuntimeException) {
                null
            }
            is Result.Failure -> null
        }
        AppLogger.logger.tag("RadioAppFuelUtils")
        Logger2.d()
        if (data != null) onSuccess(data) else onEmpty()
    }
}
