package search

import java.util.Locale

/**
 * Spellings of a station name or query in both alphabets, so that "record" finds "Рекорд" and
 * "радио" finds "Radio".
 */
object Transliterator {

    private val cyrillicToLatin = mapOf(
        'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e", 'ё' to "e",
        'ж' to "zh", 'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m",
        'н' to "n", 'о' to "o", 'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'у' to "u",
        'ф' to "f", 'х' to "kh", 'ц' to "ts", 'ч' to "ch", 'ш' to "sh", 'щ' to "sch", 'ъ' to "",
        'ы' to "y", 'ь' to "", 'э' to "e", 'ю' to "yu", 'я' to "ya",
    )

    // Longest spellings first, so "sch" is read before "sh" and "s".
    private val latinToCyrillic = listOf(
        "sch" to "щ", "zh" to "ж", "kh" to "х", "ts" to "ц", "ch" to "ч", "sh" to "ш", "yu" to "ю",
        "ya" to "я", "yo" to "ё", "a" to "а", "b" to "б", "c" to "к", "d" to "д", "e" to "е",
        "f" to "ф", "g" to "г", "h" to "х", "i" to "и", "j" to "й", "k" to "к", "l" to "л",
        "m" to "м", "n" to "н", "o" to "о", "p" to "п", "q" to "к", "r" to "р", "s" to "с",
        "t" to "т", "u" to "у", "v" to "в", "w" to "в", "x" to "кс", "y" to "ы", "z" to "з",
    )

    /**
     * [text] in lower case, written in Latin letters and written in Cyrillic letters; characters
     * of neither alphabet are kept as they are. Duplicates are dropped, the original comes first.
     */
    @JvmStatic
    fun getVariants(text: String): List<String> {
        val lower = text.lowercase(Locale.ROOT)
        return listOf(lower, toLatin(lower), toCyrillic(lower)).distinct()
    }

    private fun toLatin(text: String): String =
        buildString { text.forEach { append(cyrillicToLatin[it] ?: it) } }

    private fun toCyrillic(text: String): String = buildString {
        var i = 0
        while (i < text.length) {
            val match = latinToCyrillic.firstOrNull { text.startsWith(it.first, i) }
            if (match != null) {
                append(match.second)
                i += match.first.length
            } else {
                append(text[i])
                i++
            }
        }
    }
}
