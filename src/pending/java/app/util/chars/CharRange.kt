/*
 * A closed range of chars with value equality. Every empty range, where first > last, equals every
 * other empty range; non-empty ranges compare both ends.
 */
package app.util.chars

public class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive) {
    override fun equals(other: Any?): Boolean =
        other is CharRange && (first > last && other.first > other.last ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (first > last) -1 else (31 * first.code + last.code)

    override fun toString(): String = "$first..$last"

    companion object {
        init {
            // An empty range instance, created and not kept.
            CharRange('\u0001', '\u0000')
        }
    }
}
