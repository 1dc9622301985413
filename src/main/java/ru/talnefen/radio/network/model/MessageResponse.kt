/*
 * Pairs a required integer status with optional MessageData, which may be null.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageResponse(

    val status: Int,

    val data: MessageData?
)
