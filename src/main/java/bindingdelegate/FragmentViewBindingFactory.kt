package bindingdelegate

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * View-binding delegates made from two functions: `bind` (the fragment's view → its binding) and
 * `root` (a binding → the view it was made for, its getRoot()).
 */
object FragmentViewBindingFactory {

    /**
     * The binding of [fragment]'s current view, made on first read; a binding made for an earlier
     * view (its [root] is not the current view) is made again. Null while the fragment has no view.
     */
    fun <B : ViewBinding> create(fragment: Fragment, bind: (Any) -> Any, root: (Any) -> Any): ReadOnlyProperty<Any?, B?> =
        BindingDelegate(fragment, bind, root)

    private class BindingDelegate<B : ViewBinding>(
        private val fragment: Fragment,
        private val bind: (Any) -> Any,
        private val root: (Any) -> Any,
    ) : ReadOnlyProperty<Any?, B?> {
        private var binding: B? = null

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): B? {
            val view = fragment.view ?: return null
            binding?.let { if (root(it) === view) return it }
            return (bind(view) as B).also { binding = it }
        }
    }
}
