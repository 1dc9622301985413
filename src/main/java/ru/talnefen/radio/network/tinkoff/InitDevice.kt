/*
 * Carries a reply's status, product_id and time; any field absent from JSON stays null.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InitDevice(
    val status: Int?,

    @Json(name = "product_id")
    val productId: Int?,

    val time: Long?
)
