package ru.talnefen.radio.network.tinkoff

import P3.s_2

/**
 * data is nullable, so a payload without it still parses as long as success is present.
 */
@s_2(generateAdapter = true)
data class InitDeviceResponse(
    val success: Boolean,
    val data: InitDevice?
)
