/*
 * Wraps the list of Radio entries found under the JSON key radio.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(

    val radio: List<Radio>
)
