package ru.talnefen.radio.network.tinkoff

import T2.p_2
import T2.s

/**
 * Every field is nullable, so absent or null keys leave null.
 */
@s(generateAdapter = true)
data class OrderDetails(
    val status: Int?,

    @p_2(name = "order_id")
    val orderId: String?,

    @p_2(name = "customer_key")
    val customerKey: String?
)
