/*
 * Carries a single required url string parsed from JSON.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddAccountUrl(
    val url: String
)
