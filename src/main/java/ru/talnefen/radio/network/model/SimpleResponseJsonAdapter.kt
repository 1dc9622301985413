/*
 * Converts between SimpleResponse values and JSON objects with keys "data" and "success". The
 * array under "data" is decoded element by element through Moshi's adapter for List<Radio>, and
 * the flag goes through a Boolean adapter. Both keys must be present and non-null before a
 * SimpleResponse is built, and toJson writes them in the same order.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SimpleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleResponse>() {
    private val options: Options = Options.of("data", "success")

    /**
     * The parameterized List<Radio> type keeps the element type, so each array element goes to the
     * Moshi instance's Radio adapter; an exception from any element propagates and aborts the
     * whole response.
     */
    private val dataAdapter: JsonAdapter<List<Radio>> = moshi.adapter<List<Radio>>(
            Types.newParameterizedType(List::class.java, Radio::class.java), emptySet(), "data")

    private val successAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.
    java, emptySet(), "success")

    /**
     * Unknown keys are skipped, and a repeated key keeps its last value; JSON null or an absent
     * key for either field ends in an exception instead of a partial object.
     */
    override fun fromJson(reader: JsonReader): SimpleResponse {
        var data: List<Radio>? = null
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
        return SimpleResponse(data, success)
    }

    override fun toJson(writer: JsonWriter, value_: SimpleResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        dataAdapter.toJson(writer.name("data"), value_.data)
        successAdapter.toJson(writer.name("success"), value_.success)
        writer.endObject()
    }

    /**
     * Capacity 36 = 21 for "GeneratedJsonAdapter(" + 14 for "SimpleResponse" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(36)
            .append("GeneratedJsonAdapter(").append("SimpleResponse").append(')').toString()
}
