/*
 * Converts SubscriptionEmailJson to and from a JSON object with one required integer "status" key.
 * fromJson walks the object's keys, matches each against options and hands a matched value to the
 * Int adapter, while toJson writes the same single key back.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class SubscriptionEmailJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscriptionEmailJson>() {
    private val options: Options = Options.of("status")

    private val adapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    /**
     * Reads into a nullable local so that a key that never appears can be told apart from one that
     * does. For {"status":3,"extra":true} the result is status 3, with "extra" skipped.
     */
    override fun fromJson(reader: JsonReader): SubscriptionEmailJson {
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = adapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)

                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name must be
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SubscriptionEmailJson(
            status = status ?: throw Util.missingProperty("status", "status", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionEmailJson?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("status"), value_.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionEmailJson)"
}
