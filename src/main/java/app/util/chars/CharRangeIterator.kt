/*
 * Walks chars from first toward last by step and ends by returning last itself. hasNext is set
 * once, from the sign of step, and is cleared only when last is handed out.
 */
package app.util.chars

import java.util.NoSuchElementException

class CharRangeIterator(first: Char, last: Char, step: Int) : Iterator<Char> {
    private val last = last.code
    private val step = step
    private var hasNext: Boolean = if (step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0
    /**
     * On an empty range next starts at last, so the first next() call takes the last branch and
     * throws NoSuchElementException.
     */
    private var next = if (hasNext) first.code else last.code

    override fun hasNext(): Boolean = hasNext

    override fun next(): Char {
        val value = next
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
