package app.text

object Tokenizer {

    /** The words of [text]: runs of letters and digits, in order ("Europa Plus-FM" gives Europa, Plus, FM). */
    @JvmStatic
    fun split(text: String): List<String> =
        text.split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
}
