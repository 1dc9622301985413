package ru.talnefen.radio.network.tinkoff

import P3.s_2

/**
 * time is a required Long; no unit or range is checked during parsing.
 */
@s_2(generateAdapter = true)
data class SubscriptionDetails(
    val time: Long
)
