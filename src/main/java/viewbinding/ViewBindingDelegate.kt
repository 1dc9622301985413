package viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A screen's view binding: [bind] applied to the view [viewProvider] gives (the fragment's view by
 * default), made on the first read while that view exists and dropped when the view is destroyed;
 * each view gets its own binding. Reads while the fragment has no view give null.
 */
fun <F : Fragment, B : ViewBinding> F.viewBinding(
    bind: (View) -> B,
    viewProvider: (F) -> View? = { it.view },
): ReadOnlyProperty<F, B?> = ViewBindingDelegate(bind, viewProvider)

class ViewBindingDelegate<F : Fragment, B : ViewBinding>(
    private val bind: (View) -> B,
    private val viewProvider: (F) -> View?,
) : ReadOnlyProperty<F, B?> {

    private var binding: B? = null

    override fun getValue(thisRef: F, property: KProperty<*>): B? {
        val view = viewProvider(thisRef) ?: return null
        // A view destroyed before it was started never reports its destruction: its binding is
        // kept but not handed to the next view.
        binding?.takeIf { it.root === view }?.let { return it }
        val created = bind(view)
        val viewLifecycle = thisRef.viewLifecycleOwner.lifecycle
        // A view on its way out is bound for this read only.
        if (viewLifecycle.currentState == Lifecycle.State.DESTROYED) return created
        binding = created
        viewLifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding = null
            }
        })
        return created
    }
}
