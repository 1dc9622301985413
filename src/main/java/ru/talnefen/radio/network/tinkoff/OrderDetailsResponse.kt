package ru.talnefen.radio.network.tinkoff

import P3.s_2

/**
 * data is nullable and unchecked by the adapter; callers must handle null.
 */
@s_2(generateAdapter = true)
data class OrderDetailsResponse(
    val success: Boolean,
    val data: OrderDetails?
)
