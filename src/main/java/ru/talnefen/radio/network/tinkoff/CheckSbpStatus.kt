/*
 * Holds the integer status value read from a JSON object.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckSbpStatus(
    val status: Int
)
