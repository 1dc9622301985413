/*
 * Represents the context with no elements: lookups give null, removals and folds change nothing,
 * and adding another context returns that context as is.
 */
package coroutine.context

import java.io.Serializable

object EmptyContext : CoroutineContext, Serializable {

    override fun <E : Element> get(key: Key<E>): E? = null

    override fun minusKey(key: Key<*>): CoroutineContext = this

    override fun hashCode(): Int = 0

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun toString(): String = "EmptyCoroutineContext"
}
