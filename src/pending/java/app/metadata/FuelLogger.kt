/*
 * Logs the request, response and result of a Fuel call, with kind choosing the tag and the detail.
 * Kind 0 logs only the body or error, kind 1 logs all three objects, and any other kind logs the
 * request, the response, the body or error and then the whole result.
 */
package app.metadata

import app.logging.AppLogger
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import kotlin.jvm.functions.Function3

class FuelLogger(val kind: Int) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // All three casts run before kind is checked, so even kind 0, which never logs request or
        // response, throws ClassCastException if p1 or p2 has another type.
        val request = p1 as Request
        val response = p2 as Response
        val result = p3 as Result<*, *>
        when (kind) {
            0 -> {
                when (result) {
                    is Result.Success -> {
                        // The body is cast to String inside the message lambda, so a success
                        // carrying another type throws only when that lambda runs.
                        AppLogger.logger.setTag("RadioAppFuelUtils").v { result.value as String }
                    }
                    is Result.Failure -> {
                        AppLogger.logger.setTag("RadioAppFuelUtils").e { result.error }
                    }
                }
            }
            1 -> {
                AppLogger.logger.setTag("RadioAppFuelUtils").v { request }
                AppLogger.logger.setTag("RadioAppFuelUtils").v { response }
                AppLogger.logger.setTag("RadioAppFuelUtils").v { result }
            }
            else -> {
                AppLogger.logger.setTag("VastFuelUtils").v { request }
                AppLogger.logger.setTag("VastFuelUtils").v { response }
                when (result) {
                    is Result.Success -> {
                        AppLogger.logger.setTag("VastFuelUtils").v { result.value as String }
                    }
                    is Result.Failure -> {
                        AppLogger.logger.setTag("VastFuelUtils").v { result.error }
                    }
                }
                AppLogger.logger.setTag("VastFuelUtils").v { result }
            }
        }
    }
}
