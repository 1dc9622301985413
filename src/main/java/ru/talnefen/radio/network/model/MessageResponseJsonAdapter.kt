/*
 * Converts MessageResponse to and from JSON: status must be present and non-null, while data is
 * handed to Moshi's MessageData adapter and may be missing or null, and either case yields null.
 * toJson writes both keys in a fixed order.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class MessageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MessageResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  /**
   * Declared nullable because data is optional; unlike status, a JSON null here is accepted
   * instead of throwing.
   */
  private val messageDataAdapter: JsonAdapter<MessageData?> = moshi.adapter(MessageData::class.java,
      emptySet(), "data")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("MessageResponse").append(')') }

  public override fun fromJson(reader: JsonReader): MessageResponse {
    var status: Int? = null
    var data: MessageData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> status = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        // There is no null check here: a null value leaves data null, and a repeated key keeps the
        // last value.
        1 -> data = this.messageDataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MessageResponse(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: MessageResponse?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    intAdapter.toJson(writer.name("status"), value_.status)
    messageDataAdapter.toJson(writer.name("data"), value_.data)
    writer.endObject()
  }
}
