package bindingdelegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A screen's view binding: [bind] applied to the fragment's view, made on the first read while the
 * view exists. When the view is destroyed, [onDestroy] gets the binding (to let go of adapters and
 * listeners) and the binding is dropped. Reads while the fragment has no view give null.
 */
fun <F : Fragment, B : ViewBinding> F.viewBindingDelegate(
    bind: (View) -> B,
    onDestroy: (B) -> Unit = {},
): ReadOnlyProperty<F, B?> = object : ReadOnlyProperty<F, B?> {
    private var binding: B? = null

    override fun getValue(thisRef: F, property: KProperty<*>): B? {
        binding?.let { return it }
        val view = thisRef.view ?: return null
        val created = bind(view)
        val viewLifecycle = thisRef.viewLifecycleOwner.lifecycle
        // A view on its way out is bound for this read only.
        if (viewLifecycle.currentState == Lifecycle.State.DESTROYED) return created
        binding = created
        viewLifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding?.let(onDestroy)
                binding = null
            }
        })
        return created
    }
}
