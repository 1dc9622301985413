package app.matching

import app.text.Tokenizer
import search.Transliterator

object AlarmDaysFormatter {

    /**
     * Whether a station [name] matches a search, the same way MainViewModel.matchesQuery does,
     * in both alphabets (Transliterator): a [query] without spaces matches when a word of the name
     * starts with one of [queryTokens]; a query with spaces matches when the name contains it.
     */
    @JvmStatic
    fun matches(query: String, queryTokens: List<String>, name: String): Boolean {
        if (!query.contains(" ")) {
            val queryVariants = queryTokens.flatMap { Transliterator.getVariants(it) }
            return Tokenizer.split(name).any { word ->
                Transliterator.getVariants(word).any { variant -> queryVariants.any { variant.startsWith(it) } }
            }
        }
        val queryVariants = Transliterator.getVariants(query)
        return Transliterator.getVariants(name).any { variant -> queryVariants.any { variant.contains(it) } }
    }
}
