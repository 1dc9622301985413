package app.util

import java.util.Locale

/**
 * [text] with its first character in title case (default locale), as `String.capitalize` of
 * app/util/AppUtils.kt does: only a lowercase first character changes, "" stays "".
 */
fun capitalizeFirst(text: String): String {
    if (text.isEmpty()) return text
    val first = text[0]
    return (if (first.isLowerCase()) first.titlecase(Locale.getDefault()) else first.toString()) + text.substring(1)
}
