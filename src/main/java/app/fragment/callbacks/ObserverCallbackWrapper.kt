/*
 * Adapts a Kotlin function to a LiveData Observer, forwarding each value to the callback. Equality
 * and hashing go through the wrapped function, so two wrappers around one function are equal and
 * hash alike. Every branch on kind runs the same code.
 */
package app.fragment.callbacks

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverCallbackWrapper(
    private val callback: (Any?) -> Any?,
    private val kind: Int
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> callback.invoke(value)
            else -> callback.invoke(value)
        }
    }

    override fun getFunctionDelegate(): Function<*> =
        when (kind) {
            0 -> callback
            else -> callback
        }

    override fun equals(other: Any?): Boolean =
        when (kind) {
            // Equal to any Observer that is also a FunctionAdapter whose delegate equals this
            // callback, not only to this class.
            0 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            else -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

    override fun hashCode(): Int = when (kind) {
        0 -> getFunctionDelegate().hashCode()
        else -> getFunctionDelegate().hashCode()
    }
}
