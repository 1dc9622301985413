/*
 * Converts between UserCountryResponse values and JSON objects with keys "data" and "success".
 * Here "data" is a plain string, not a list. fromJson skips unknown keys and requires both fields
 * to be present and non-null. toJson writes them in the same order.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserCountryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserCountryResponse>() {
    private val options: Options = Options.of("data", "success")

    private val dataAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "data")

    private val successAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "success")

    /**
     * An empty string for data is accepted, since only null and absence are rejected. A repeated
     * key keeps its last value, and both checks run after endObject, so key order does not matter.
     */
    override fun fromJson(reader: JsonReader): UserCountryResponse {
        var data: String? = null
        var success: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> data = dataAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("data_", "data", reader)
                1 -> success = successAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("success", "success", reader)
            }
        }
        reader.endObject()
        if (data == null) {
            throw Util.missingProperty("data_", "data", reader)
        }
        if (success == null) {
            throw Util.missingProperty("success", "success", reader)
        }
        return UserCountryResponse(data, success)
    }

    override fun toJson(writer: JsonWriter, value_: UserCountryResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        dataAdapter.toJson(writer.name("data"), value_.data)
        successAdapter.toJson(writer.name("success"), value_.success)
        writer.endObject()
    }

    /**
     * Capacity 41 = 21 for "GeneratedJsonAdapter(" + 19 for "UserCountryResponse" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(41)
            .append("GeneratedJsonAdapter(").append("UserCountryResponse").append(')').toString()
}
