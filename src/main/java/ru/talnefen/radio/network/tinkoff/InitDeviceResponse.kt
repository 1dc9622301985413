package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonClass

/**
 * Pairs a required success flag with optional InitDevice data.
 */
@JsonClass(generateAdapter = true)
data class InitDeviceResponse(
    val success: Boolean,
    val data: InitDevice?
)
