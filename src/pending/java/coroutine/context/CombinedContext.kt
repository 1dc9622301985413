/*
 * Represents a coroutine context of two or more elements as a left-leaning chain. Each node keeps
 * its newest element and a left context holding the rest, and the chain ends in a context that is
 * not a CombinedContext. Lookups walk from the newest element leftward, fold visits the oldest
 * first, and minusKey rebuilds only the nodes it must. Equality ignores order and compares which
 * elements are present.
 */
package coroutine.context

import java.io.Serializable

class CombinedContext(
    @JvmField val element: Element,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {
    /**
     * The left part is folded first, so elements arrive oldest to newest; toString relies on this
     * order, so left A with element B prints as [A, B].
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * The loop walks the chain without recursion and checks each node's element before moving
     * left, so the newest element with a matching key wins.
     */
    override operator fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Removal keeps identity where it can. If the key is absent, left.minusKey gives back left
     * itself and this node is returned unchanged; if only one element remains, it is returned
     * alone instead of being paired with EmptyContext.
     */
    override fun minusKey(key: Key<*>): CoroutineContext {
        if (element[key] != null) return left
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    /**
     * Because left sums its own hashes recursively, the result is the sum of all element hashes,
     * independent of order, which matches equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"

    // Number of elements in the chain, counted by walking the left links.
    private fun size(): Int {
        var cur = this
        // Starts at 2 because this node counts its own element plus the non-chain context at the
        // far left.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as Element)
            }
        }
    }

    private operator fun contains(context: Element): Boolean = get(context.key) == context
}
