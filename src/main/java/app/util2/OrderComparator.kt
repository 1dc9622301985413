/*
 * Orders comparable values either naturally or in reverse, with one shared instance for each
 * direction.
 */
package app.util2

// Mode 0 compares in natural order, any other mode in reverse order.
class OrderComparator(@JvmField val mode: Int) : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = when (mode) {
        0 -> a.compareTo(b)
        else -> b.compareTo(a)
    }

    /**
     * Returns the shared opposite instance instead of building a new one, so reversing twice gives
     * back a shared instance.
     */
    override fun reversed(): Comparator<Comparable<Any>> = when (mode) {
        0 -> REVERSE_ORDER
        else -> NATURAL_ORDER
    }

    companion object {
        @JvmField
        val NATURAL_ORDER = OrderComparator(0)

        @JvmField
        val REVERSE_ORDER = OrderComparator(1)
    }
}
