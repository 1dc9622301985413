/*
 * Wraps the SubscriptionEmailJson object found under the JSON "data" key.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionEmailResponse(
    val data: SubscriptionEmailJson
)
