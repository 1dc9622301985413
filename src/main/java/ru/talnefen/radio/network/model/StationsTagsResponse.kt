/*
 * Optional success flag and optional list of per-station tag entries.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationsTagsResponse(
    val success: Boolean?,
    val data: List<StationTagsResponse>?
)
