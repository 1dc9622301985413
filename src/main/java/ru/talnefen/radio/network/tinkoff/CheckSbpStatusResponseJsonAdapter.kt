/*
 * Reads and writes CheckSbpStatusResponse as a JSON object whose required "data" key holds a
 * nested object. That nested object is parsed by the CheckSbpStatus adapter from the same Moshi
 * instance, so {"data":{"status":1}} yields a response whose data.status is 1.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class CheckSbpStatusResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckSbpStatusResponse>() {
    private val options: Options = Options.of("data")

    private val adapter: JsonAdapter<CheckSbpStatus> =
        moshi.adapter(CheckSbpStatus::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): CheckSbpStatusResponse {
        var data: CheckSbpStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "data" fails at once, while a missing "data" fails after the
                // object is closed.
                0 -> data = adapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CheckSbpStatusResponse(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckSbpStatusResponse?) {
        // Throws instead of writing null, so wrap with nullSafe() to allow null values.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("data"), value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CheckSbpStatusResponse)"
}
