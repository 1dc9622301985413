/*
 * Converts InitDeviceResponse to and from a JSON object with a required boolean "success" and an
 * optional "data" object. Each key is routed by its index in options to its own adapter, both
 * taken from the shared Moshi instance, and unknown keys are skipped.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class InitDeviceResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InitDeviceResponse>() {
    /**
     * Indexes here must match the when branches in fromJson, where 0 is success and 1 is data.
     */
    private val options: Options = Options.of("success", "data")

    private val adapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")
    private val dataAdapter: JsonAdapter<InitDevice> =
        moshi.adapter(InitDevice::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): InitDeviceResponse {
        var success: Boolean? = null
        var data: InitDevice? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = adapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                // There is no null check here, so a JSON null or an absent "data" key leaves data
                // null. For example, {"success":false} parses to success false with data null.
                1 -> data = dataAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InitDeviceResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            data = data,
        )
    }

    override fun toJson(writer: JsonWriter, value_: InitDeviceResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        adapter.toJson(writer.name("success"), value_.success)
        // The nullable data value is passed to dataAdapter as is.
        dataAdapter.toJson(writer.name("data"), value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(InitDeviceResponse)"
}
