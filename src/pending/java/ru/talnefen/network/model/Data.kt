/*
 * Holds the list of Radio entries found under one JSON "radio" key.
 */
package ru.talnefen.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
    val radio: List<Radio>
)
