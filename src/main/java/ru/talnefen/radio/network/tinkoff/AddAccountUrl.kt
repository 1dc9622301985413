package ru.talnefen.radio.network.tinkoff

import P3.s_2

/**
 * url is required; AddAccountUrlJsonAdapter rejects both null and missing values.
 */
@s_2(generateAdapter = true)
data class AddAccountUrl(
    val url: String
)
