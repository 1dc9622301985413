/*
 * Parses and writes AddAccountQrResponse as a JSON object with one required "data" key. The nested
 * object is delegated to the AddAccountUrl adapter taken from the shared Moshi instance.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class AddAccountQrResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AddAccountQrResponse>() {
    private val options: Options = Options.of("data")

    private val adapter: JsonAdapter<AddAccountUrl> =
        moshi.adapter(AddAccountUrl::class.java, emptySet(), "data")

    /**
     * Any other keys are skipped, and if "data" occurs twice the later value wins. A null value or
     * an absent key throws JsonDataException.
     */
    override fun fromJson(reader: JsonReader): AddAccountQrResponse {
        var data: AddAccountUrl? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = adapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddAccountQrResponse(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: AddAccountQrResponse?) {
        // Rejects null here, so callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("data"), value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AddAccountQrResponse)"
}
