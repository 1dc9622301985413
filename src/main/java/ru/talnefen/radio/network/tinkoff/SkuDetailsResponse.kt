package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonClass

/**
 * Pairs a required success flag with an optional SkuDetails list.
 */
@JsonClass(generateAdapter = true)
data class SkuDetailsResponse(
    val success: Boolean,
    val data: List<SkuDetails>?
)
