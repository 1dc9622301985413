/*
 * Reads and writes InitDevice as a JSON object with the keys status, product_id and time. The
 * constructor asks Moshi for a boxed Int adapter and a boxed Long adapter. status and product_id
 * share the Int adapter, and time uses the Long adapter. fromJson and toJson hand each value to
 * these two adapters in turn.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.JsonWriter

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

class InitDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InitDevice>() {
  /**
   * The position of a key in this list is what selectName returns, so the order must match the
   * branches of the when in fromJson.
   */
  private val options: Options = Options.of(
      "status",
      "product_id",
      "time"
  )

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
    Int::class.javaObjectType,
    emptySet(),
    "status"
  )

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
    Long::class.javaObjectType,
    emptySet(),
    "time"
  )

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("InitDevice").append(')') }

  override fun fromJson(reader: JsonReader): InitDevice {
    var status: Int? = null
    var productId: Int? = null
    var time: Long? = null
    reader.beginObject()
    // A missing key or a JSON null leaves that field null, and a repeated key keeps its last
    // value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = integerAdapter.fromJson(reader)
        1 -> productId = integerAdapter.fromJson(reader)
        2 -> time = longAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InitDevice(
        status = status,
        productId = productId,
        time = time
    )
  }

  override fun toJson(writer: JsonWriter, value_: InitDevice?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    integerAdapter.toJson(writer.name("status"), value_.status)
    integerAdapter.toJson(writer.name("product_id"), value_.productId)
    longAdapter.toJson(writer.name("time"), value_.time)
    writer.endObject()
  }
}
