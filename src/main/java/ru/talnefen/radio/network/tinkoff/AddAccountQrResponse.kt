package ru.talnefen.radio.network.tinkoff

import P3.s_2

/**
 * Parsing fails unless the payload carries a non-null "data" object with a url.
 */
@s_2(generateAdapter = true)
data class AddAccountQrResponse(
    val data: AddAccountUrl
)
