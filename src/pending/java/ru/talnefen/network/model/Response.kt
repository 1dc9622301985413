/*
 * Top-level reply: a success flag plus a list of Data groups.
 */
package ru.talnefen.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Response(
    val data: List<Data>,
    val success: Boolean
)
