/*
 * Converts AdDataResponse to and from JSON by matching five keys against a prepared options table.
 * fromJson collects each value into a nullable local while it scans the object, then builds the
 * data class, so every key is required and none may be null. toJson writes all five keys in a
 * fixed order. A single intAdapter serves advertising, timeout and view.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AdDataResponse>() {
  /**
   * Key order here fixes the indexes selectName returns in fromJson (0 for advertising through 4
   * for view), so reordering the keys breaks the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("advertising", "timeout", "tag",
      "procent", "view")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "advertising")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "procent")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AdDataResponse").append(')') }

  public override fun fromJson(reader: JsonReader): AdDataResponse {
    var advertising: Int? = null
    var timeout: Int? = null
    var tag: String? = null
    var procent: Float? = null
    var view: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a known key or -1; a repeated key simply overwrites the
      // earlier value.
      when (reader.selectName(this.options)) {
        // An explicit JSON null throws a JsonDataException naming both the property and the JSON
        // key, instead of being treated as absent.
        0 -> advertising = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("advertising", "advertising", reader)
        1 -> timeout = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout", "timeout", reader)
        2 -> tag = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        3 -> procent = this.floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("procent", "procent", reader)
        4 -> view = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("view", "view", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key never seen leaves its local null, which throws a missing-property JsonDataException;
    // for example, an object without procent fails here even if the other four keys are present.
    return AdDataResponse(
        advertising = advertising ?: throw Util.missingProperty("advertising", "advertising", reader),
        timeout = timeout ?: throw Util.missingProperty("timeout", "timeout", reader),
        tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
        procent = procent ?: throw Util.missingProperty("procent", "procent", reader),
        view = view ?: throw Util.missingProperty("view", "view", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AdDataResponse?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    intAdapter.toJson(writer.name("advertising"), value_.advertising)
    intAdapter.toJson(writer.name("timeout"), value_.timeout)
    stringAdapter.toJson(writer.name("tag"), value_.tag)
    floatAdapter.toJson(writer.name("procent"), value_.procent)
    intAdapter.toJson(writer.name("view"), value_.view)
    writer.endObject()
  }
}
