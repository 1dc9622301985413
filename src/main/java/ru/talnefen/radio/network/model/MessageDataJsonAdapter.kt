/*
 * Converts MessageData to and from JSON while keeping the data class defaults. fromJson reads
 * known keys into locals and clears one bit of mask for each key read. If all six were read, it
 * calls the primary constructor; otherwise it calls Kotlin's synthetic defaults constructor and
 * passes the mask, so unread parameters take their declared defaults. That constructor is looked
 * up once by reflection and cached in constructorRef. toJson always writes all six keys.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MessageDataJsonAdapter(moshi: Moshi) : JsonAdapter<MessageData>() {
  // Cached synthetic constructor that fills in the default values
  @Volatile
  private var constructorRef: Constructor<MessageData>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("author", "message", "radio_id",
      "message_id", "system", "button")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "radioId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "isSystemMessage")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MessageData").append(')') }

  public override fun fromJson(reader: JsonReader): MessageData {
    var name: String? = null
    var message: String? = null
    var radioId: Long = 0L
    // These starting values only fill slots. When a key is absent its mask bit stays set and the
    // constructor substitutes the declared default, so messageId still becomes -1 rather than 0.
    var messageId: Long = 0L
    var isSystemMessage: Int = 0
    var buttonText: String? = null
    // One bit per parameter, cleared once that parameter has been read
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "author", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          message = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
          mask = mask and 2.inv()
        }
        2 -> {
          radioId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radioId", "radio_id", reader)
          mask = mask and 4.inv()
        }
        3 -> {
          messageId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageId", "message_id", reader)
          mask = mask and 8.inv()
        }
        4 -> {
          isSystemMessage = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSystemMessage", "system", reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          buttonText = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonText", "button", reader)
          mask = mask and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -64 is -1 with the low six bits cleared, meaning every key was read at least once; for
    // example, reading only author and message leaves mask at -4, so the synthetic constructor is
    // used instead.
    if (mask == -64) {
      // All six parameters were read, the primary constructor can be used
      return MessageData(
          name = name as String,
          message = message as String,
          radioId = radioId,
          messageId = messageId,
          isSystemMessage = isSystemMessage,
          buttonText = buttonText as String
      )
    }
    // Missing parameters get their defaults from the synthetic constructor
    val constructor: Constructor<MessageData> = this.constructorRef
        ?: MessageData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter; a null name or message is passed only where
    // the mask bit says to use the default.
    return constructor.newInstance(name, message, radioId, messageId, isSystemMessage, buttonText,
        mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: MessageData?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    stringAdapter.toJson(writer.name("author"), value_.name)
    stringAdapter.toJson(writer.name("message"), value_.message)
    longAdapter.toJson(writer.name("radio_id"), value_.radioId)
    longAdapter.toJson(writer.name("message_id"), value_.messageId)
    intAdapter.toJson(writer.name("system"), value_.isSystemMessage)
    stringAdapter.toJson(writer.name("button"), value_.buttonText)
    writer.endObject()
  }
}
