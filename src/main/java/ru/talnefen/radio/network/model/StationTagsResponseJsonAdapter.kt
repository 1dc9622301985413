/*
 * Converts between StationTagsResponse values and JSON objects with keys "radio_id" and "tags".
 * StationTagsResponse is also the element type of the list inside StationsTagsResponse. fromJson
 * reads an Int and a String, skips other keys, and requires both to be present and non-null;
 * toJson writes them in the same order.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StationTagsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StationTagsResponse>() {
    private val options: Options = Options.of("radio_id", "tags")

    private val radioIdAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Integer.TYPE,
            emptySet(), "radio_id")

    private val tagsAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "tags")

    /**
     * tags is kept as one string with no splitting, and an empty string is accepted, since only
     * null or absence is rejected. Both checks follow endObject, so key order in the input does
     * not matter.
     */
    override fun fromJson(reader: JsonReader): StationTagsResponse {
        var radioId: Int? = null
        var tags: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> radioId = radioIdAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("radio_id", "radio_id", reader)
                1 -> tags = tagsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("tags", "tags", reader)
            }
        }
        reader.endObject()
        if (radioId == null) {
            throw Util.missingProperty("radio_id", "radio_id", reader)
        }
        if (tags == null) {
            throw Util.missingProperty("tags", "tags", reader)
        }
        return StationTagsResponse(radioId, tags)
    }

    override fun toJson(writer: JsonWriter, value_: StationTagsResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        radioIdAdapter.toJson(writer.name("radio_id"), value_.radio_id)
        tagsAdapter.toJson(writer.name("tags"), value_.tags)
        writer.endObject()
    }

    /**
     * Capacity 41 = 21 for "GeneratedJsonAdapter(" + 19 for "StationTagsResponse" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(41)
            .append("GeneratedJsonAdapter(").append("StationTagsResponse").append(')').toString()
}
