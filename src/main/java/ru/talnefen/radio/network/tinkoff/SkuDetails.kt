package ru.talnefen.radio.network.tinkoff

import T2.p_2
import T2.s

/**
 * Every field is non-null, so the adapter throws if any key is missing or null.
 */
@s(generateAdapter = true)
data class SkuDetails(
    @p_2(name = "product_id")
    val productId: Int,

    val amount: Int,
    val name: String,
    val description: String,

    @p_2(name = "reccurent")
    val isReccurent: Int
)
