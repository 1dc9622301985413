/*
 * Reads and writes a SubscriptionDetailsResponse as a JSON object with the keys "success" and
 * "data", through Moshi. fromJson walks the object once and matches each name against a fixed
 * option list. Each matched value goes to a delegate adapter, and unknown keys are skipped. toJson
 * writes both fields in that order, and it also writes "data" when that field is null.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi generated JSON adapter for [SubscriptionDetailsResponse].
 */
@Suppress("unused", "DEPRECATION", "UNCHECKED_CAST")
class SubscriptionDetailsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscriptionDetailsResponse>() {
    /**
     * Index 0 is "success" and 1 is "data", which is the order the when in fromJson relies on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

    private val detailsAdapter: JsonAdapter<SubscriptionDetails?> = moshi.adapter(SubscriptionDetails::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): SubscriptionDetailsResponse {
        var success: Boolean? = null
        var data: SubscriptionDetails? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its value, so the read goes on with
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for "success" fails here at once; a missing key is caught
                // only after the loop.
                0 -> success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                // "data" may be null or absent, and both cases leave it null.
                1 -> data = detailsAdapter.fromJson(reader)
                else -> {}
            }
        }
        reader.endObject()

        // Duplicate keys are allowed, and the last value read wins.
        return SubscriptionDetailsResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionDetailsResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        booleanAdapter.toJson(writer.name("success"), value_.success)
        detailsAdapter.toJson(writer.name("data"), value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionDetailsResponse)"
}
