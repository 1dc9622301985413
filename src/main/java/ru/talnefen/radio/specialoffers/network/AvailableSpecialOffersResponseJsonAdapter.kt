/*
 * Converts AvailableSpecialOffersResponse to and from a JSON object with the keys success and
 * data. Each element of data goes through whatever adapter Moshi returns for SpecialOfferResponse,
 * so the rules for each offer apply inside this list. Both keys are required, and neither may be
 * null.
 */
package ru.talnefen.radio.specialoffers.network

import com.squareup.moshi.JsonReader.Options

import com.squareup.moshi.JsonWriter

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

class AvailableSpecialOffersResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AvailableSpecialOffersResponse>() {
  private val options: Options = Options.of(
      "success",
      "data"
  )

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
    Boolean::class.javaPrimitiveType!!,
    emptySet(),
    "success"
  )

  /**
   * The adapter is requested for a parameterized List<SpecialOfferResponse> type, so Moshi picks a
   * collection adapter whose elements pass through the SpecialOfferResponse adapter.
   */
  private val listAdapter: JsonAdapter<List<SpecialOfferResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SpecialOfferResponse::class.java),
      emptySet(), "data")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AvailableSpecialOffersResponse").append(')')
       }

  override fun fromJson(reader: JsonReader): AvailableSpecialOffersResponse {
    var success: Boolean? = null
    var data_: List<SpecialOfferResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        // An empty array is accepted and gives an empty list; only a JSON null or a missing key
        // fails.
        1 -> data_ = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // success is checked before data, so an object that lacks both keys reports success first.
    return AvailableSpecialOffersResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AvailableSpecialOffersResponse?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    booleanAdapter.toJson(writer.name("success"), value_.success)
    listAdapter.toJson(writer.name("data"), value_.data)
    writer.endObject()
  }
}
