/*
 * Reads and writes SubscriptionEmailResponse as a JSON object whose required "data" key holds a
 * nested object. The nested value goes to the SubscriptionEmailJson adapter taken from the same
 * Moshi instance, so that adapter's status rules apply inside "data".
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class SubscriptionEmailResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscriptionEmailResponse>() {
    private val options: Options = Options.of("data")

    private val adapter: JsonAdapter<SubscriptionEmailJson> =
        moshi.adapter(SubscriptionEmailJson::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): SubscriptionEmailResponse {
        var data: SubscriptionEmailJson? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here, or a missing key once the object is closed, fails with
                // JsonDataException, so a parsed response always carries data.
                0 -> data = adapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown names are not consumed by selectName, so skipName must come before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SubscriptionEmailResponse(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionEmailResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("data"), value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionEmailResponse)"
}
