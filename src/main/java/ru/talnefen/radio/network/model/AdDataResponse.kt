/*
 * Holds five advertising settings parsed from JSON; its adapter requires every field.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdDataResponse(

	val advertising: Int,

	val timeout: Int,

	val tag: String,

	val procent: Float,

	val view: Int
)
