/*
 * Read-only list over an enum's constant array, exposed as EnumEntries. contains and indexOf look
 * up the element's ordinal directly and check identity, which gives constant-time answers. A
 * mismatch yields false or -1, and lastIndexOf reuses indexOf.
 */
package app.enums

import java.io.Serializable

class EnumEntriesList<E : Enum<E>>(val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {

    override val size: Int get() = entries.size

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun contains(element: E): Boolean {
        val ordinal = element.ordinal
        return entries.getOrNull(ordinal) === element // O(1)
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1 // O(1)
    }
    override fun lastIndexOf(element: E): Int = indexOf(element)

}
