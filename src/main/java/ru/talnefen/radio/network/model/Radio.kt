/*
 * Describes one station record whose properties are named after its JSON keys. Properties without
 * defaults, such as radio_id, name, stream_mid and status, must appear, while the rest fall back
 * to their defaults. station_url is the only nullable property.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Radio(

    val radio_id: Int,

    val name: String,

    val stream_low: String = "",

    val stream_mid: String,

    val stream_high: String = "",

    val listened: Int,

    val genre_id: Int,

    val comment: String = "",

    val country: String = "",

    val country_short: String = "",

    val genre_name: String = "",

    val icon_large: String = "",

    val icon_small: String = "",

    val last_update: Int = 0,

    val station_url: String? = "",

    val uid: Int = 0,

    val premium: Int = 0,

    val pcradio: Int,

    val status: Int
)
