package ru.talnefen.radio.network.tinkoff

import T2.p_2
import T2.s

/**
 * Every field is nullable, so absent or null keys just leave null.
 */
@s(generateAdapter = true)
data class InitDevice(
    val status: Int?,

    @p_2(name = "product_id")
    val productId: Int?,

    val time: Long?
)
