/*
 * Converts AddAccountUrl to and from a JSON object holding one required string "url". Reading
 * matches keys against options, parses the value with Moshi's String adapter and skips everything
 * else, while writing emits just the "url" key.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class AddAccountUrlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AddAccountUrl>() {
    private val options: Options = Options.of("url")

    private val adapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Input {"url":"x","id":5} yields url "x", while {} or {"url":null} throws JsonDataException
     * instead of building an object.
     */
    override fun fromJson(reader: JsonReader): AddAccountUrl {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = adapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    // Unmatched names stay unconsumed after selectName, hence skipName before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddAccountUrl(
            url = url ?: throw Util.missingProperty("url", "url", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: AddAccountUrl?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("url"), value_.url)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AddAccountUrl)"
}
