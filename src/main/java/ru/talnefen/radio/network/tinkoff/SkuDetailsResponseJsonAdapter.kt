/*
 * Converts SkuDetailsResponse to and from a JSON object with a required boolean "success" and an
 * optional "data" array of SkuDetails. The array goes through a List adapter built for the
 * parameterized type, which reads each element with the SkuDetails adapter the Moshi instance
 * provides.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class SkuDetailsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SkuDetailsResponse>() {
    private val options: Options = Options.of("success", "data")

    private val adapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")
    /**
     * newParameterizedType keeps the element type, so Moshi can pick an adapter for
     * List<SkuDetails> rather than a raw List.
     */
    private val dataAdapter: JsonAdapter<List<SkuDetails>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SkuDetails::class.java),
            emptySet(),
            "data"
        )

    override fun fromJson(reader: JsonReader): SkuDetailsResponse {
        var success: Boolean? = null
        var data: List<SkuDetails>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = adapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                // A null or missing "data" leaves the list null, whereas
                // {"success":true,"data":[]} yields an empty list.
                1 -> data = dataAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "success" key throws JsonDataException here, after the whole object has been
        // read.
        return SkuDetailsResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            data = data,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SkuDetailsResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("success"), value_.success)
        dataAdapter.toJson(writer.name("data"), value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SkuDetailsResponse)"
}
