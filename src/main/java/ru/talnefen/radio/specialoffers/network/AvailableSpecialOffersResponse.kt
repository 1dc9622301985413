package ru.talnefen.radio.specialoffers.network

import T2.s

/**
 * Both fields are required, so a missing or null key makes the adapter throw.
 */
@s(generateAdapter = true)
data class AvailableSpecialOffersResponse(
    val success: Boolean,
    val data: List<SpecialOfferResponse>
)
