/*
 * Maps CheckSbpStatus to and from a JSON object with a single required integer "status". fromJson
 * loops over the keys, sends a match at options index 0 to the Int adapter and skips the rest,
 * while toJson writes the one key.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class CheckSbpStatusJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckSbpStatus>() {
    private val options: Options = Options.of("status")

    private val adapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): CheckSbpStatus {
        // Stays null until "status" is read, which lets the final check report a missing key
        // separately from a null one.
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = adapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both failures surface as JsonDataException from Moshi's Util helpers; for example, {}
        // fails here once the object has been closed.
        return CheckSbpStatus(
            status = status ?: throw Util.missingProperty("status", "status", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckSbpStatus?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("status"), value_.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CheckSbpStatus)"
}
