package ru.talnefen.radio.network.tinkoff

import P3.s_2

/**
 * data is required; CheckSbpStatusResponseJsonAdapter throws when it is null or missing.
 */
@s_2(generateAdapter = true)
data class CheckSbpStatusResponse(
    val data: CheckSbpStatus
)
