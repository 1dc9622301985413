/*
 * Pairs a station's radio_id with its tags held as one string.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationTagsResponse(
    val radio_id: Int,
    val tags: String
)
