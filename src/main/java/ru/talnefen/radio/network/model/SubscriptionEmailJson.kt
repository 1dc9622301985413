package ru.talnefen.radio.network.model

import P3.s_2

/**
 * Changing fields here requires the same change in SubscriptionEmailJsonJsonAdapter.
 */
@s_2(generateAdapter = true)
data class SubscriptionEmailJson(
    val status: Int
)
