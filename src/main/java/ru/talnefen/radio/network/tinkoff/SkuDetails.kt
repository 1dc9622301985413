/*
 * Describes a product with an id, amount, name, description and the reccurent flag held as an Int;
 * every field is required.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SkuDetails(
    @Json(name = "product_id")
    val productId: Int,

    val amount: Int,
    val name: String,
    val description: String,

    @Json(name = "reccurent")
    val isReccurent: Int
)
