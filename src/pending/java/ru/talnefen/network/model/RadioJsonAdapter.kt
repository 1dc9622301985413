/*
 * Reads and writes a Radio as a flat JSON object of thirteen keys, using one shared String adapter
 * and one shared Int adapter for every field. fromJson collects each key into a nullable local, so
 * keys may arrive in any order and a repeated key keeps its last value; unknown keys are skipped.
 * Only after the object closes does it check that all thirteen were seen, reporting the first
 * missing one in constructor order. toJson writes the keys in a fixed order that matches the
 * options list.
 */
package ru.talnefen.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [Radio].
 */
class RadioJsonAdapter(moshi: Moshi) : JsonAdapter<Radio>() {
  /**
   * The positions here are the branch numbers in fromJson: "comment" is 0 and "stream_mid" is 12.
   * Inserting or reordering a name therefore shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("comment", "country", "genre_id",
      "genre_name", "icon_large", "icon_small", "last_update", "listened", "name", "radio_id",
      "stream_high", "stream_low", "stream_mid")

  /**
   * This one adapter instance is reused for all nine String fields, not just comment.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "comment")

  /**
   * Likewise, this one instance is reused for all four Int fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "genre_id")

  override fun fromJson(reader: JsonReader): Radio {
    // Null means "not yet seen". A key that is present with a JSON null never leaves a null here,
    // because each branch throws instead.
    var comment: String? = null
    var country: String? = null
    var genreId: Int? = null
    var genreName: String? = null
    var iconLarge: String? = null
    var iconSmall: String? = null
    var lastUpdate: Int? = null
    var listened: Int? = null
    var name: String? = null
    var radioId: Int? = null
    var streamHigh: String? = null
    var streamLow: String? = null
    var streamMid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the next key against options and returns its index. When nothing
      // matches it returns -1 without consuming the name, which is why the -1 branch must call
      // skipName before skipValue.
      when (reader.selectName(options)) {
        0 -> comment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment",
            "comment", reader)
        1 -> country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
            "country", reader)
        2 -> genreId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genre_id",
            "genre_id", reader)
        3 -> genreName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genre_name",
            "genre_name", reader)
        4 -> iconLarge = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon_large",
            "icon_large", reader)
        5 -> iconSmall = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon_small",
            "icon_small", reader)
        6 -> lastUpdate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("last_update",
            "last_update", reader)
        7 -> listened = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listened",
            "listened", reader)
        8 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        9 -> radioId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radio_id",
            "radio_id", reader)
        10 -> streamHigh = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stream_high",
            "stream_high", reader)
        11 -> streamLow = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stream_low",
            "stream_low", reader)
        12 -> streamMid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stream_mid",
            "stream_mid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object lacking "radio_id" gets past the loop, then fails here with a
    // missing-property error naming radio_id. If several keys are missing, the first one in this
    // list is the one reported.
    return Radio(
        comment = comment ?: throw Util.missingProperty("comment", "comment", reader),
        country = country ?: throw Util.missingProperty("country", "country", reader),
        genre_id = genreId ?: throw Util.missingProperty("genre_id", "genre_id", reader),
        genre_name = genreName ?: throw Util.missingProperty("genre_name", "genre_name", reader),
        icon_large = iconLarge ?: throw Util.missingProperty("icon_large", "icon_large", reader),
        icon_small = iconSmall ?: throw Util.missingProperty("icon_small", "icon_small", reader),
        last_update = lastUpdate ?: throw Util.missingProperty("last_update", "last_update", reader),
        listened = listened ?: throw Util.missingProperty("listened", "listened", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        radio_id = radioId ?: throw Util.missingProperty("radio_id", "radio_id", reader),
        stream_high = streamHigh ?: throw Util.missingProperty("stream_high", "stream_high", reader),
        stream_low = streamLow ?: throw Util.missingProperty("stream_low", "stream_low", reader),
        stream_mid = streamMid ?: throw Util.missingProperty("stream_mid", "stream_mid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Radio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, including comment, genre_name and last_update, so the output always
    // has thirteen keys.
    writer.beginObject()
    writer.name("comment")
    stringAdapter.toJson(writer, value_.comment)
    writer.name("country")
    stringAdapter.toJson(writer, value_.country)
    writer.name("genre_id")
    intAdapter.toJson(writer, value_.genre_id)
    writer.name("genre_name")
    stringAdapter.toJson(writer, value_.genre_name)
    writer.name("icon_large")
    stringAdapter.toJson(writer, value_.icon_large)
    writer.name("icon_small")
    stringAdapter.toJson(writer, value_.icon_small)
    writer.name("last_update")
    intAdapter.toJson(writer, value_.last_update)
    writer.name("listened")
    intAdapter.toJson(writer, value_.listened)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("radio_id")
    intAdapter.toJson(writer, value_.radio_id)
    writer.name("stream_high")
    stringAdapter.toJson(writer, value_.stream_high)
    writer.name("stream_low")
    stringAdapter.toJson(writer, value_.stream_low)
    writer.name("stream_mid")
    stringAdapter.toJson(writer, value_.stream_mid)
    writer.endObject()
  }

  /**
   * Capacity 27 matches the result length: 21 characters of "GeneratedJsonAdapter(", 5 of "Radio"
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Radio").append(')')
  }
}
