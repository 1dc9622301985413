/*
 * Carries a reply's status, order_id and customer_key; any field absent from JSON stays null.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderDetails(
    val status: Int?,

    @Json(name = "order_id")
    val orderId: String?,

    @Json(name = "customer_key")
    val customerKey: String?
)
