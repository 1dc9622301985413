package ru.talnefen.radio.specialoffers.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One element of AvailableSpecialOffersResponse.data. Both fields are required; id 1 is the
 * 3-day premium offer.
 */
@JsonClass(generateAdapter = true)
data class SpecialOfferResponse(
    val id: Int,

    @Json(name = "is_active")
    val isActive: Boolean
)
