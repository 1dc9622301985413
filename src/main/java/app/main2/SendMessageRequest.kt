/*
 * Posts a support message to the createMessage endpoint as form parameters and reads a numeric
 * status from the JSON reply. The parameters combine the message's own fields, the device's
 * android_id and a language code. That code comes from the repository's app language, with the
 * system setting replaced by the device locale or a Russian/English fallback. Only a status of 0
 * leads to the message being stored in the repository's searchState.
 */
package app.main2

import messaging.SupportMessage
import model.AppLanguage
import utils.StationUtils
import android.provider.Settings
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.squareup.moshi.Moshi
import java.util.Locale
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.network.model.StatusResponse
import timber.log.Timber

class SendMessageRequest(
    private val message: SupportMessage,
    private val notify: Boolean?,
    private val repository: MainRepository
) {
    suspend fun send() {
        Timber.tag("MainRepository")
        Timber.d("sendMessage: $message")
        val baseParams: List<Pair<String, Any?>> = listOf(
            "product_id" to message.productId,
            "token" to message.token
        )
        val installId = Settings.Secure.getString(repository.context.applicationContext.contentResolver, "android_id")
        val appLanguage = repository.availableLanguage
        // The listed languages send their own code, while Portuguese, Brazilian and any other enum
        // value all send "pt".
        val language: String = when (appLanguage) {
            AppLanguage.RU,
            AppLanguage.UK,
            AppLanguage.FR,
            AppLanguage.ID,
            AppLanguage.ES,
            AppLanguage.EN,
            AppLanguage.SYSTEM -> appLanguage.code
            AppLanguage.PT,
            AppLanguage.BR -> "pt"
            else -> "pt"
        }
        // A "sys" code gives way to the device locale's language if supportedApiLangs holds it;
        // otherwise a locale in russianLangs sends "ru" and any other sends "en".
        val value: String = if (language == "sys") {
            val cultureString = Locale.getDefault().language
            if (!StationUtils.supportedApiLangs.contains(cultureString)) {
                if (StationUtils.russianLangs.contains(cultureString)) "ru" else "en"
            } else {
                cultureString
            }
        } else {
            language
        }
        Timber.tag("RadioAppFuelUtils")
        Timber.d("createMessage, lang: $value")

        val params = baseParams + listOf(
            "install_id" to installId,
            "author" to message.author,
            "message" to message.message,
            "radio_id" to message.radioId,
            "order_id" to message.orderId,
            "lang" to value
        )
        Timber.tag("RadioAppFuelUtils")
        // Only the parameter names are logged, the values contain the purchase token and the device id
        Timber.d("createMessage params: ${params.map { it.first }}")
        // Fuel timeouts are in milliseconds, so the connect and read timeouts are each 200
        // seconds; third takes the Result out of the request/response/result triple.
        val executeResult = "https://api.service.example/api/createMessage".httpPost(params)
            .timeout(200000)
            .timeoutRead(200000)
            .responseString()
            .third

        // Stays -1 when the request fails or the body parses to null, so only a reply that really
        // carries status 0 stores the message.
        var statusInt = -1
        when (executeResult) {
            is Result.Success -> {
                val responseJson = executeResult.value
                Timber.tag("RadioAppFuelUtils")
                Timber.i("createMessage response: $responseJson")
                val moshi = Moshi.Builder().add(NullToEmptyStringAdapter()).build()
                val statusResponse = moshi.adapter(StatusResponse::class.java).fromJson(responseJson)
                if (statusResponse != null) {
                    statusInt = statusResponse.status
                }
            }
            is Result.Failure -> {
                Timber.tag("RadioAppFuelUtils")
                Timber.i("createMessage error: ${executeResult.error}")
            }
        }

        Timber.tag("RadioAppFuelUtils")
        Timber.d("createMessage status: $statusInt")
        Timber.tag("MainRepository")
        Timber.d("sendMessage status: $statusInt")

        if (statusInt == 0) {
            repository.searchState.value = message
        }
    }
}
