/*
 * Wraps the CheckSbpStatus object found under the JSON "data" key.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckSbpStatusResponse(
    val data: CheckSbpStatus
)
