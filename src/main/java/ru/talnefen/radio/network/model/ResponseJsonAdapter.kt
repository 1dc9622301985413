/*
 * Converts between Response values and JSON objects with keys "data" and "success". fromJson reads
 * the object key by key, hands the array to a Data list adapter and the flag to a Boolean adapter,
 * and requires both keys before constructing a Response; toJson writes the two keys in the same
 * order.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<Response>() {
    private val options: Options = Options.of("data", "success")

    /**
     * Built from the parameterized type List<Data>, so the element type survives erasure and each
     * element is read by the Moshi instance's adapter for Data.
     */
    private val dataAdapter: JsonAdapter<List<Data>> =
        moshi.adapter<List<Data>>(Types.newParameterizedType(List::class.java, Data::class.java), emptySet(), "data")

    private val successAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "success")

    /**
     * Unknown keys are skipped, and a repeated key keeps its last value. JSON null for either key
     * throws, while an empty "data" array is accepted as an empty list.
     */
    override fun fromJson(reader: JsonReader): Response {
        var data: List<Data>? = null
        var success: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = dataAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("data_", "data", reader)
                }
                1 -> {
                    success = successAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("success", "success", reader)
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so the input may list the keys in either order; an
        // absent key throws only once the whole object has been consumed.
        if (data == null) {
            throw Util.missingProperty("data_", "data", reader)
        }
        if (success == null) {
            throw Util.missingProperty("success", "success", reader)
        }
        return Response(data, success)
    }

    override fun toJson(writer: JsonWriter, value_: Response?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        dataAdapter.toJson(writer.name("data"), value_.data)
        successAdapter.toJson(writer.name("success"), value_.success)
        writer.endObject()
    }

    /**
     * Capacity 30 = 21 for "GeneratedJsonAdapter(" + 8 for "Response" + 1 for ")".
     */
    override fun toString(): String = StringBuilder(30)
        .append("GeneratedJsonAdapter(").append("Response").append(')').toString()
}
