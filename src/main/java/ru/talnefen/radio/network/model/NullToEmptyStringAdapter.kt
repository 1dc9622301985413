/*
 * Reads a JSON string and turns an explicit null into an empty string; it takes effect for the
 * String values it handles once it is added to a Moshi builder.
 */
package ru.talnefen.radio.network.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import java.io.EOFException

class NullToEmptyStringAdapter {
    @FromJson
    @Throws(EOFException::class)
    fun fromJson(reader: JsonReader): String {
        return if (reader.peek() != JsonReader.Token.NULL) {
            reader.nextString()
        } else {
            reader.nextNull<Unit>()
            ""
        }
    }
}
