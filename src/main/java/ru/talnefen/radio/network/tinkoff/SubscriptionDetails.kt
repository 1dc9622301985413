/*
 * Holds a single required Long time value parsed from JSON.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionDetails(
    val time: Long
)
