/*
 * Reads and writes the Data wrapper: fromJson looks only for the radio key, hands the array to a
 * List<Radio> adapter obtained from Moshi, and skips every other key; toJson writes just that one
 * key.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("radio")

  /**
   * The parameterized List<Radio> type lets Moshi supply a list adapter, which in turn uses the
   * Radio adapter for each element.
   */
  private val radioListAdapter: JsonAdapter<List<Radio>> = moshi
      .adapter<List<Radio>>(Types.newParameterizedType(List::class.java, Radio::class.java),
      emptySet(), "radio")

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Data").append(')') }

  public override fun fromJson(reader: JsonReader): Data {
    var radio: List<Radio>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> radio = this.radioListAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("radio", "radio", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing radio key throws; an explicit null already threw above, so an empty array is the
    // only way to get no stations.
    return Data(
        radio = radio ?: throw Util.missingProperty("radio", "radio", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Data?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    radioListAdapter.toJson(writer.name("radio"), value_.radio)
    writer.endObject()
  }
}
