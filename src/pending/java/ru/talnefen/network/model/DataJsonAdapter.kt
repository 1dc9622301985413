/*
 * Reads and writes Data as a JSON object whose single known key, "radio", holds an array passed to
 * the List<Radio> adapter Moshi supplies. fromJson skips every other key, keeps the last "radio"
 * value if the key repeats, and checks for absence only after the closing brace. toJson always
 * emits exactly that one key.
 */
package ru.talnefen.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [Data].
 */
class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("radio")

  private val listOfRadioAdapter: JsonAdapter<List<Radio>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Radio::class.java), emptySet(), "radio")

  override fun fromJson(reader: JsonReader): Data {
    var stations: List<Radio>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "radio" fails here, while a missing key fails at the return below.
        0 -> stations = listOfRadioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radio",
            "radio", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Data(
        radio = stations ?: throw Util.missingProperty("radio", "radio", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Data?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("radio")
    listOfRadioAdapter.toJson(writer, value.radio)
    writer.endObject()
  }

  /**
   * 26 is the exact result length: 21 + 4 + 1 characters.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Data").append(')')
  }
}
