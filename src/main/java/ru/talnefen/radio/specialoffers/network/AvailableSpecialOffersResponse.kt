/*
 * Top-level reply holding a success flag and the list of offers.
 */
package ru.talnefen.radio.specialoffers.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvailableSpecialOffersResponse(
    val success: Boolean,
    val data: List<SpecialOfferResponse>
)
