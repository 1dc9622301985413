/*
 * Response body carrying a string in data plus a success flag.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCountryResponse(
        val data: String,
        val success: Boolean
)
