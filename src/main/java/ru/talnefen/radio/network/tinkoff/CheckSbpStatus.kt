package ru.talnefen.radio.network.tinkoff

import P3.s_2

/**
 * status is a bare Int; no range of valid codes is enforced when parsing.
 */
@s_2(generateAdapter = true)
data class CheckSbpStatus(
    val status: Int
)
