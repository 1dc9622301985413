package storage

import app.builder.ContextBuilder
import app.holder.ConfigHolder

/** The app's key-value storage ([ContextBuilder]) as the ad code reaches it. */
object PrefsHolder {
    val store: ContextBuilder
        get() = checkNotNull(ConfigHolder.contextBuilder) { "Storage is built in RadioApp.onCreate" }

    @JvmStatic fun <T> get(key: String, default: T): T = store.get(key, default)

    @JvmStatic fun put(value: Any?, key: String) = store.put(key, value)
}
