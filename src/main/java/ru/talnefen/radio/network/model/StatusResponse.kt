package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

/**
 * Answer of createMessage. status is required; 0 means the message was accepted.
 */
@JsonClass(generateAdapter = true)
data class StatusResponse(
    val status: Int
)
