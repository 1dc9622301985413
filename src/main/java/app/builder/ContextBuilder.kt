package app.builder

import android.content.Context
import android.content.SharedPreferences
import app.options.BuilderOptions
import org.json.JSONObject

/**
 * The app's key-value storage of typed values (launch counter, remote-config copies, app-open ad
 * counters), kept in the `storage` preferences. RadioApp builds it at start and puts it in
 * [app.holder.ConfigHolder.contextBuilder]; callers reach it as `PrefsHolder.store`.
 *
 * Each value is stored as a string tagged with its type, so [get] gives back the type [put] was
 * given: Boolean, Int, Long, Float, Double, String, or a map of String keys to such values.
 */
class ContextBuilder(options: BuilderOptions) {

    private val preferences: SharedPreferences = checkNotNull(options.context) { "No context" }
        .applicationContext.getSharedPreferences("storage", Context.MODE_PRIVATE)

    /** The stored value of [key], or [default] when nothing is stored under it. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val stored = preferences.getString(key, null) ?: return default
        return decode(stored) as T
    }

    /** Stores [value] under [key]; a null value removes the key. */
    fun put(key: String, value: Any?) {
        if (value == null) {
            preferences.edit().remove(key).apply()
        } else {
            preferences.edit().putString(key, encode(value)).apply()
        }
    }

    private fun encode(value: Any): String = when (value) {
        is Boolean -> "Z:$value"
        is Int -> "I:$value"
        is Long -> "J:$value"
        is Float -> "F:$value"
        is Double -> "D:$value"
        is String -> "S:$value"
        is Map<*, *> -> "M:" + JSONObject().apply {
            value.forEach { (k, v) -> put(k as String, encode(checkNotNull(v))) }
        }
        else -> throw IllegalArgumentException("Can't store ${value::class.java.name}")
    }

    private fun decode(stored: String): Any {
        val payload = stored.substring(2)
        return when (stored[0]) {
            'Z' -> payload.toBoolean()
            'I' -> payload.toInt()
            'J' -> payload.toLong()
            'F' -> payload.toFloat()
            'D' -> payload.toDouble()
            'S' -> payload
            'M' -> JSONObject(payload).let { json ->
                json.keys().asSequence().associateWithTo(LinkedHashMap<String, Any>()) { decode(json.getString(it)) }
            }
            else -> throw IllegalStateException("Unknown stored type in $stored")
        }
    }
}
