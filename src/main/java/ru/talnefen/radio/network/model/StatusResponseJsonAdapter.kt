/*
 * Converts between StatusResponse values and JSON objects holding a single "status" key. fromJson
 * skips every other key and builds StatusResponse from one Int. That Int must be present and
 * non-null, and toJson writes only that key.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StatusResponse>() {
    private val options: Options = Options.of("status")

    /**
     * Looked up with Integer.TYPE, the primitive int class, matching the non-null Int status.
     */
    private val statusAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Integer.TYPE,
            emptySet(), "status")

    override fun fromJson(reader: JsonReader): StatusResponse {
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> status = statusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
            }
        }
        // The presence check follows endObject, so an object with only unknown keys is fully
        // consumed before the missing-property error is thrown.
        reader.endObject()
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        return StatusResponse(status)
    }

    override fun toJson(writer: JsonWriter, value_: StatusResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        statusAdapter.toJson(writer.name("status"), value_.status)
        writer.endObject()
    }

    /**
     * Capacity 36 = 21 for "GeneratedJsonAdapter(" + 14 for "StatusResponse" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(36)
            .append("GeneratedJsonAdapter(").append("StatusResponse").append(')').toString()
}
