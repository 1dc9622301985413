/*
 * Maps SubscriptionDetails to and from a JSON object with one required numeric "time" key.
 * fromJson scans the keys, reads a match through Moshi's Long adapter and skips the rest, while
 * toJson writes the single key back.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class SubscriptionDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscriptionDetails>() {
    private val options: Options = Options.of("time")

    private val adapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(), "time")

    override fun fromJson(reader: JsonReader): SubscriptionDetails {
        var time: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The elvis turns a null from the adapter into JsonDataException, so time is never
                // null by the time the object is built.
                0 -> time = adapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("time", "time", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Input {"time":1700} yields time 1700, while {} throws JsonDataException here.
        return SubscriptionDetails(
            time = time ?: throw Util.missingProperty("time", "time", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionDetails?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("time"), value_.time)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionDetails)"
}
