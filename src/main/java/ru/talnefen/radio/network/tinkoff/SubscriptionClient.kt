package ru.talnefen.radio.network.tinkoff

import com.github.kittinunf.fuel.Fuel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ru.talnefen.radio.network.model.SubscriptionEmailResponse
import ru.talnefen.radio.network.model.SubscriptionEmailResponseJsonAdapter
import java.nio.charset.StandardCharsets

/**
 * The card / fast-payment (SBP) backend's calls: each posts a JSON body to `https://api.example/api/v1/subscription/<call>` and
 * parses the answer with the model's adapter. Blocking: call from a background thread. Any
 * failure (network, HTTP status, a body the adapter refuses) gives null.
 */
object SubscriptionClient {

    const val BASE_URL = "https://api.example/api/v1/subscription/"

    private val moshi = Moshi.Builder().build()

    /** This device's subscription (`initDevice`; see [SubscriptionRepository.initDevice]). */
    fun initDevice(androidId: String): InitDeviceResponse? =
        post("initDevice", JSONObject().put("android_id", androidId), InitDeviceResponseJsonAdapter(moshi))

    /** The subscriptions on sale (`products`). */
    fun products(): SkuDetailsResponse? = post("products", JSONObject(), SkuDetailsResponseJsonAdapter(moshi))

    /** Creates an order for [productId] paid from this device (`order`); the answer names it. */
    fun createOrder(androidId: String, productId: Int, source: String): OrderDetailsResponse? =
        post("order", JSONObject().put("android_id", androidId).put("product_id", productId).put("source", source),
            OrderDetailsResponseJsonAdapter(moshi))

    /** The fast-payment page (QR / bank link) that pays [orderId] (`sbp/qr`). */
    fun paymentUrl(orderId: String): AddAccountQrResponse? =
        post("sbp/qr", JSONObject().put("order_id", orderId), AddAccountQrResponseJsonAdapter(moshi))

    /** The fast-payment status of [orderId] (`sbp/status`): 1 is paid. */
    fun paymentStatus(orderId: String): CheckSbpStatusResponse? =
        post("sbp/status", JSONObject().put("order_id", orderId), CheckSbpStatusResponseJsonAdapter(moshi))

    /** Confirms the paid [orderId] (`confirm`): the subscription starts. */
    fun confirm(orderId: String): ConfirmPurchaseResponse? =
        post("confirm", JSONObject().put("order_id", orderId), ConfirmPurchaseResponseJsonAdapter(moshi))

    /** Gives the subscription of this device an e-mail for its receipts (`email`). */
    fun sendEmail(androidId: String, orderId: String?, email: String): SubscriptionEmailResponse? =
        post("email", JSONObject().put("android_id", androidId).put("order_id", orderId ?: JSONObject.NULL).put("email", email),
            SubscriptionEmailResponseJsonAdapter(moshi))

    /** Looks a subscription up by the e-mail given at payment (`customer`); success false: none. */
    fun findCustomer(androidId: String, email: String): CustomerDetailsResponse? =
        post("customer", JSONObject().put("android_id", androidId).put("email", email), CustomerDetailsResponseJsonAdapter(moshi))

    /** Cancels this device's subscription (`cancel`); the answer gives the end of the paid period. */
    fun cancel(androidId: String): SubscriptionDetailsResponse? =
        post("cancel", JSONObject().put("android_id", androidId), SubscriptionDetailsResponseJsonAdapter(moshi))

    private fun <T> post(call: String, body: JSONObject, adapter: JsonAdapter<T>): T? {
        val (_, _, result) = Fuel.post(BASE_URL + call).body(body.toString(), StandardCharsets.UTF_8)
            .header("Content-Type", "application/json").responseString()
        return result.fold({ json ->
            try {
                adapter.fromJson(json)
            } catch (e: Exception) {
                null
            }
        }, { null })
    }
}
