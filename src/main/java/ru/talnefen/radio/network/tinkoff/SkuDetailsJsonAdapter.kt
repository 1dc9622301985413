/*
 * Converts SkuDetails to and from a JSON object with the five keys product_id, amount, name,
 * description and reccurent. One primitive Int adapter serves the three numeric fields, and one
 * String adapter serves the two text fields. fromJson collects values into nullable locals and
 * builds the object only after every key has been seen, so it never returns a partial object.
 */
package ru.talnefen.radio.network.tinkoff

import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.JsonWriter

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

class SkuDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SkuDetails>() {
  /**
   * The position in this list is the selectName result used by fromJson, running from 0 for
   * product_id to 4 for reccurent.
   */
  private val options: Options = Options.of(
      "product_id",
      "amount",
      "name",
      "description",
      "reccurent"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(
    Int::class.javaPrimitiveType!!,
    emptySet(),
    "productId"
  )

  private val stringAdapter: JsonAdapter<kotlin.String> = moshi.adapter(
    kotlin.String::class.java,
    emptySet(),
    "name"
  )

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SkuDetails").append(')') }

  override fun fromJson(reader: JsonReader): SkuDetails {
    var productId: Int? = null
    var amount: Int? = null
    var name: kotlin.String? = null
    var description: kotlin.String? = null
    var isReccurent: Int? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails at once through unexpectedNull, and the
        // error names both the Kotlin property and the JSON key.
        0 -> productId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "product_id", reader)
        1 -> amount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount",
            reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        4 -> isReccurent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isReccurent",
            "reccurent", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that was never seen fails here through missingProperty. For example, an object without
    // description throws only after the whole object has been read.
    return SkuDetails(
        productId = productId ?: throw Util.missingProperty("productId", "product_id", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        isReccurent = isReccurent ?: throw Util.missingProperty("isReccurent", "reccurent", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SkuDetails?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    intAdapter.toJson(writer.name("product_id"), value_.productId)
    intAdapter.toJson(writer.name("amount"), value_.amount)
    stringAdapter.toJson(writer.name("name"), value_.name)
    stringAdapter.toJson(writer.name("description"), value_.description)
    intAdapter.toJson(writer.name("reccurent"), value_.isReccurent)
    writer.endObject()
  }
}
