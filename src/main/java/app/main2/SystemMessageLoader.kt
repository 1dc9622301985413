/*
 * Fetches the system message for the app's language from the remote API and publishes it on the
 * repository's messageState. The app language is first mapped to an API code, then the GET
 * response body is parsed with Moshi. A network failure, a parse error and a reply without data
 * all produce the same empty MessageData, so a failed load still replaces the previous message.
 */
package app.main2

import app.network.RadioAppFuelUtils
import com.github.kittinunf.result.Result
import com.squareup.moshi.Moshi
import timber.log.Timber as AppLogger
import model.AppLanguage
import utils.StationUtils
import java.util.Locale
import ru.talnefen.radio.network.model.MessageData
import ru.talnefen.radio.network.model.MessageResponse
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter

class SystemMessageLoader(
    private val repository: MainRepository
) {
    suspend fun run() {
        AppLogger.tag("MainRepository").d("Loading system message")
        val language = repository.getAppLanguage()
        // Both Portuguese variants share the API code pt; every other language sends its own code,
        // which may be the sys placeholder handled next.
        var mappedLang = when (language) {
            AppLanguage.PORTUGUESE, AppLanguage.PORTUGUESE_BR -> "pt"
            else -> language.code
        }
        // "sys" stands for the device language, narrowed to the supported ones
        if (mappedLang == "sys") {
            val deviceLang = Locale.getDefault().language
            // Checks run in order: a supported device language is sent as is, one listed in
            // russianLangs maps to ru, anything else to en; e.g. a device language found in
            // neither list sends en.
            mappedLang = when {
                deviceLang in StationUtils.supportedApiLangs -> deviceLang
                deviceLang in StationUtils.russianLangs -> "ru"
                else -> "en"
            }
        }
        val url = "https://api.example/api/getSystemMessage?lang=$mappedLang"
        // The third element of the response triple is the Result, holding either the body text or
        // the error.
        val result = RadioAppFuelUtils.httpGet(url).responseString().third

        val messageData = when (result) {
            is Result.Success -> {
                AppLogger.tag("RadioAppFuelUtils").d("Raw response: ${result.value}")
                try {
                    val jsonStr = result.value
                    val moshi = Moshi.Builder()
                        .add(NullToEmptyStringAdapter())
                        .build()
                    val messageResponse = moshi.adapter(MessageResponse::class.java).fromJson(jsonStr)
                    // A null parse result or a missing data field yields the same empty fallback
                    // as the failure branches, so consumers see one shape for no message.
                    messageResponse?.data ?: MessageData("", "", 0L, -1L)
                } catch (e: Exception) {
                    AppLogger.tag("RadioAppFuelUtils").e("Error: ${e.message}")
                    MessageData("", "", 0L, -1L)
                }
            }
            is Result.Failure -> {
                AppLogger.tag("RadioAppFuelUtils").d("Failure: ${result.error}")
                MessageData("", "", 0L, -1L)
            }
        }

        AppLogger.tag("MainRepository").d("Emitting system message: $messageData")
        // Written last and on every path, so each run replaces the previous value, even with the
        // empty fallback.
        repository.messageState.value = messageData
    }
}
