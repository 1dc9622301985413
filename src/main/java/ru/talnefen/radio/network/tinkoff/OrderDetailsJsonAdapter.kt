/*
 * Reads and writes OrderDetails as a JSON object keyed status, order_id and customer_key. Moshi
 * supplies a boxed Int adapter for status and one String adapter that order_id and customer_key
 * share. fromJson and toJson pass each value to these adapters in turn.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.JsonWriter

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

class OrderDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderDetails>() {
  /**
   * selectName returns the position of a matched key here, from 0 to 2, or -1 for any other key,
   * and the when in fromJson branches on that result.
   */
  private val options: Options = Options.of(
      "status",
      "order_id",
      "customer_key"
  )

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
    Int::class.javaObjectType,
    emptySet(),
    "status"
  )

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
    String::class.java,
    emptySet(),
    "orderId"
  )

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OrderDetails").append(')') }

  override fun fromJson(reader: JsonReader): OrderDetails {
    var status: Int? = null
    var orderId: String? = null
    var customerKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // There are no null checks here: a JSON null or an absent key leaves the field null, and if
      // a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> status = integerAdapter.fromJson(reader)
        1 -> orderId = stringAdapter.fromJson(reader)
        2 -> customerKey = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderDetails(
        status = status,
        orderId = orderId,
        customerKey = customerKey
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderDetails?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    // The names are written in this fixed order; how a null value appears in the output is up to
    // the writer's own null setting.
    writer.beginObject()
    integerAdapter.toJson(writer.name("status"), value_.status)
    stringAdapter.toJson(writer.name("order_id"), value_.orderId)
    stringAdapter.toJson(writer.name("customer_key"), value_.customerKey)
    writer.endObject()
  }
}
