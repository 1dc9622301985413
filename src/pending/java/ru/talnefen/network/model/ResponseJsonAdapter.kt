/*
 * Reads and writes the top-level Response object, handing the "data" array to Moshi's List<Data>
 * adapter, which resolves the element adapters for Data and, below it, Radio. Both keys are
 * required on read: a JSON null throws inside the loop, and an absent key throws after endObject.
 * Other keys are skipped, and a repeated key keeps its last value.
 */
package ru.talnefen.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [Response].
 */
class ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<Response>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "success")

  private val listOfDataAdapter: JsonAdapter<List<Data>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Data::class.java), emptySet(), "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  override fun fromJson(reader: JsonReader): Response {
    var data: List<Data>? = null
    // Boxed Boolean so that a missing "success" can be told apart from false.
    var success: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = listOfDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data",
            reader)
        1 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Response(
        data = data ?: throw Util.missingProperty("data", "data", reader),
        success = success ?: throw Util.missingProperty("success", "success", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Response?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes "data" before "success"; on read the order does not matter.
    writer.beginObject()
    writer.name("data")
    listOfDataAdapter.toJson(writer, value.data)
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.endObject()
  }

  /**
   * Capacity 30 is the exact length of the result: 21 + 8 + 1 characters.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Response").append(')')
  }
}
