/*
 * Converts between StationsTagsResponse values and JSON objects with keys "success" and "data".
 * Unlike the other response adapters here, it has no required keys. An absent key and a JSON null
 * both leave the field null, so an empty object yields StationsTagsResponse(null, null). toJson
 * writes both keys, success first.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StationsTagsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StationsTagsResponse>() {
    private val options: Options = Options.of("success", "data")

    /**
     * Names java.lang.Boolean because Kotlin's Boolean::class.java is the primitive boolean class;
     * the boxed type gets an adapter that can carry null.
     */
    private val successAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(java.lang.Boolean::class.java, emptySet(), "success")

    /**
     * The list itself may be null, and a null list stays distinct from an empty one.
     */
    private val dataAdapter: JsonAdapter<List<StationTagsResponse>?> =
        moshi.adapter<List<StationTagsResponse>?>(Types.newParameterizedType(List::class.java, StationTagsResponse::class.java), emptySet(), "data")

    override fun fromJson(reader: JsonReader): StationsTagsResponse {
        var success: Boolean? = null
        var data: List<StationTagsResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Neither branch checks for null, so a repeated key overwrites the earlier value,
                // even with null.
                0 -> success = successAdapter.fromJson(reader)
                1 -> data = dataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return StationsTagsResponse(success, data)
    }

    override fun toJson(writer: JsonWriter, value_: StationsTagsResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        successAdapter.toJson(writer.name("success"), value_.success)
        dataAdapter.toJson(writer.name("data"), value_.data)
        writer.endObject()
    }

    /**
     * Capacity 42 = 21 for "GeneratedJsonAdapter(" + 20 for "StationsTagsResponse" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("StationsTagsResponse")
            .append(')').toString()
}
