/*
 * Holds the single integer status field read from a JSON object.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionEmailJson(
    val status: Int
)
