package app.metadata

import app.common.AppUtils
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import org.json.JSONObject
import timber.log.Timber

/**
 * The Fuel response handler for a sent user event: kind 4 of `app/metadata/FuelResultHandler.kt`,
 * a mixed file that stays in src/pending. [owner] is the event's JSON body, [callback] a
 * `(Boolean) -> Unit` told whether the backend took it.
 */
class FuelResultHandler(val kind: Int, val owner: Any?, val callback: Any?) : Function3<Any?, Any?, Any?, Unit> {
    init {
        require(kind == 4) { "Only the user-event handler (kind 4) is in the build, not $kind" }
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val request = p1 as Request
        val response = p2 as Response
        val result = p3 as Result<*, *>
        val jsonString = owner as String
        @Suppress("UNCHECKED_CAST")
        val successCallback = callback as (Boolean) -> Unit

        // The event leaves the failed set only when the body parses and "success" is true.
        // A false or missing flag (optBoolean gives false), a parse error or a request
        // failure stores the event again and reports false.
        when (result) {
            is Result.Success -> {
                try {
                    val jsonObject = JSONObject(result.value as String)
                    Timber.tag("EventsFuelUtils").v("%s", jsonObject)
                    val success = jsonObject.optBoolean("success")
                    if (success) {
                        AppUtils.removeFailedEvent(jsonString)
                    } else {
                        AppUtils.addFailedEvent(jsonString)
                    }
                    successCallback.invoke(success)
                } catch (e: Throwable) {
                    AppUtils.addFailedEvent(jsonString)
                    successCallback.invoke(false)
                }
            }
            is Result.Failure -> {
                Timber.tag("EventsFuelUtils").e(result.error)
                AppUtils.addFailedEvent(jsonString)
                successCallback.invoke(false)
            }
        }
    }
}
