/*
 * Response body holding a list of Data items and a success flag.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Response(
        val data: List<Data>,
        val success: Boolean
)
