/*
 * Reads and writes OrderDetailsResponse as a JSON object holding a required boolean "success" and
 * a nullable "data" object handled by the OrderDetails adapter from the same Moshi instance. Keys
 * are matched by index against options, and anything else is skipped.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class OrderDetailsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderDetailsResponse>() {
    private val options: Options = Options.of("success", "data")

    private val adapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")
    private val dataAdapter: JsonAdapter<OrderDetails> =
        moshi.adapter(OrderDetails::class.java, emptySet(), "data")

    /**
     * Only success is enforced: a null value throws at once and a missing key throws after
     * endObject, both as JsonDataException.
     */
    override fun fromJson(reader: JsonReader): OrderDetailsResponse {
        var success: Boolean? = null
        var data: OrderDetails? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = adapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                // data may stay null; for example, {"success":true,"data":null} gives success true
                // and data null.
                1 -> data = dataAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves unknown names unread, so skipName must precede skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OrderDetailsResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            data = data,
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderDetailsResponse?) {
        // Throws rather than writing null, so wrap with nullSafe() for nullable values.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("success"), value_.success)
        dataAdapter.toJson(writer.name("data"), value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OrderDetailsResponse)"
}
