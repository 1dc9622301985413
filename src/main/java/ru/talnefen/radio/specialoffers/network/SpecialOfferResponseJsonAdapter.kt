/*
 * Converts SpecialOfferResponse to and from a JSON object with the required keys id and is_active.
 * fromJson reads the keys in any order into nullable locals and skips unknown ones. It builds the
 * result only after endObject, and toJson writes id and then is_active.
 */
package ru.talnefen.radio.specialoffers.network

import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.JsonWriter

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

class SpecialOfferResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SpecialOfferResponse>() {
  /**
   * Index 0 maps to id and index 1 maps to is_active in the when below.
   */
  private val options: Options = Options.of(
      "id",
      "is_active"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(
    Int::class.javaPrimitiveType!!,
    emptySet(),
    "id"
  )

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
    Boolean::class.javaPrimitiveType!!,
    emptySet(),
    "isActive"
  )

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SpecialOfferResponse").append(')') }

  override fun fromJson(reader: JsonReader): SpecialOfferResponse {
    var id: Int? = null
    var isActive: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null result from the adapter is turned into an error through unexpectedNull instead of
        // being passed on.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive",
            "is_active", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":5} reads id = 5 and then fails here with missingProperty for isActive.
    return SpecialOfferResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        isActive = isActive ?: throw Util.missingProperty("isActive", "is_active", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SpecialOfferResponse?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    intAdapter.toJson(writer.name("id"), value_.id)
    booleanAdapter.toJson(writer.name("is_active"), value_.isActive)
    writer.endObject()
  }
}
