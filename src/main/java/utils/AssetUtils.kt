package utils

import android.content.Context

/** The text of the bundled asset [name], read as UTF-8. */
fun readAsset(context: Context, name: String): String =
    context.assets.open(name).bufferedReader(Charsets.UTF_8).use { it.readText() }
