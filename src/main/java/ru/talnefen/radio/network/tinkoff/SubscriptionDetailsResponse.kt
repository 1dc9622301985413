/*
 * Holds a success flag and optional subscription details from a response.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionDetailsResponse(
    val success: Boolean,
    val data: SubscriptionDetails?,
)
