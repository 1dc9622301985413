package app.metadata

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.squareup.moshi.Moshi
import ru.talnefen.radio.specialoffers.network.AvailableSpecialOffersResponse
import ru.talnefen.radio.specialoffers.network.SpecialOfferResponse
import timber.log.Timber

/**
 * Handles the `getSpecialOffers` answer ([kind] 1: RadioApp's start-up request): the active offers
 * go to [callback]. A failed request, an unreadable body or `success` false hands it null, so
 * nothing is stored and the request is made again at the next start.
 */
class OffersHandler(
    private val callback: (List<SpecialOfferResponse>?) -> Unit,
    private val kind: Int,
) : (Request, Response, Result<ByteArray, FuelError>) -> Unit {

    override fun invoke(request: Request, response: Response, result: Result<ByteArray, FuelError>) {
        val offers = when (result) {
            is Result.Success -> try {
                val body = String(result.value, Charsets.UTF_8)
                Timber.tag("OffersFuelUtils").v("%s", body)
                Moshi.Builder().build().adapter(AvailableSpecialOffersResponse::class.java).fromJson(body)
                    ?.takeIf { it.success }
                    ?.data?.filter { it.isActive }
            } catch (e: Exception) {
                Timber.tag("OffersFuelUtils").e(e)
                null
            }
            is Result.Failure -> {
                Timber.tag("OffersFuelUtils").e(result.error)
                null
            }
        }
        callback(offers)
    }
}
