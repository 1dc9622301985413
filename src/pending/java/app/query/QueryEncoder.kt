/*
 * Builds URL query strings from name-value pairs, and also serves as a function that wraps a next
 * step in a RequestTransformer. encode drops null values and percent-encodes names and values as
 * UTF-8. It expands collections and arrays into repeated bracketed names and joins the entries
 * with ampersands.
 */
package app.query

import app.request.RequestTransformer
import java.net.URLEncoder

object QueryEncoder : ((Any?) -> Any?) -> (Any?) -> Any? {

    // Skips null values; iterable and array values become repeated "name[]" entries.
    @JvmStatic
    fun encode(params: List<Pair<String, Any?>>): String =
        params.filterNot { it.second == null }.flatMap {
            // Example: ("ids", listOf(1, 2)), ("q", "a b"), ("x", null) gives
            // "ids[]=1&ids[]=2&q=a+b". The brackets are appended after encoding, so they stay
            // literal, and an empty list adds nothing. A value that encodes to blank text is
            // written as the bare name.
            when (val value = it.second) {
                is Iterable<*> ->
                    value.toList().map { element ->
                        Pair(
                            URLEncoder.encode(it.first, "UTF-8") + "[]",
                            URLEncoder.encode(element.toString(), "UTF-8")
                        )
                    }

                is Array<*> ->
                    value.toList().map { element ->
                        Pair(
                            URLEncoder.encode(it.first, "UTF-8") + "[]",
                            URLEncoder.encode(element.toString(), "UTF-8")
                        )
                    }

                else ->
                    listOf(
                        Pair(
                            URLEncoder.encode(it.first, "UTF-8"),
                            URLEncoder.encode(value.toString(), "UTF-8")
                        )
                    )
            }
        }.joinToString(separator = "&") { (name, value) ->
            if (value.isNotBlank()) "$name=$value" else name
        }

    /**
     * Each call builds a new RequestTransformer around the given next step.
     */
    override fun invoke(next: (Any?) -> Any?): (Any?) -> Any? = RequestTransformer(next, 1)
}
