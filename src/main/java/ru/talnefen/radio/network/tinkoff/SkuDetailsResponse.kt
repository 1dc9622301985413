package ru.talnefen.radio.network.tinkoff

import P3.s_2

/**
 * A null list differs from an empty one; the adapter keeps whichever arrives.
 */
@s_2(generateAdapter = true)
data class SkuDetailsResponse(
    val success: Boolean,
    val data: List<SkuDetails>?
)
