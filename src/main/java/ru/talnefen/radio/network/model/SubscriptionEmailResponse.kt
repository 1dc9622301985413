package ru.talnefen.radio.network.model

import P3.s_2

/**
 * The nested object is required; SubscriptionEmailResponseJsonAdapter throws when it is absent.
 */
@s_2(generateAdapter = true)
data class SubscriptionEmailResponse(
    val data: SubscriptionEmailJson
)
