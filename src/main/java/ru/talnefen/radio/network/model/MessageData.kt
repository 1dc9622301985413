/*
 * Models a message; the JSON keys author, radio_id, message_id, system and button map to other
 * property names, and every property has a default, so any key may be missing.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageData(
    @Json(name = "author")
    val name: String = "",
    val message: String = "",
    @Json(name = "radio_id")
    val radioId: Long = 0L,
    @Json(name = "message_id")
    val messageId: Long = -1L,
    @Json(name = "system")
    val isSystemMessage: Int = 0,
    @Json(name = "button")
    val buttonText: String = ""
)
