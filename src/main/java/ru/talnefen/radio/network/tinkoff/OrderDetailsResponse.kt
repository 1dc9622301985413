/*
 * Pairs a required success flag with optional OrderDetails data.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderDetailsResponse(
    val success: Boolean,
    val data: OrderDetails?
)
