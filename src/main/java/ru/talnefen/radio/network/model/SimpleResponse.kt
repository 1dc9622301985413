/*
 * Response body holding a list of Radio items and a success flag.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SimpleResponse(
        val data: List<Radio>,
        val success: Boolean
)
