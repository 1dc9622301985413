package app.holder

import app.builder.ContextBuilder
import timber.log.Timber

object ConfigHolder {
    /** The app's key-value storage, built by RadioApp.onCreate (null before). */
    @JvmStatic var contextBuilder: ContextBuilder? = null

    /** Logs one remote config value with its key. */
    @JvmStatic
    fun check(value: Any, key: String) {
        Timber.tag("RemoteConfig").d("%s = %s", key, value)
    }
}
