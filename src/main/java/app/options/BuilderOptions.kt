package app.options

import android.content.Context

/** What the app's key-value storage is built from (see [app.builder.ContextBuilder]). */
class BuilderOptions {
    var context: Context? = null
}
