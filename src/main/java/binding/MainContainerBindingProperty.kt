package binding

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The activity's view binding: made by [create] on first read, handed to [onClear] and dropped
 * when the activity is destroyed. Reads after that give null.
 */
class MainContainerBindingProperty<A : ComponentActivity, B : ViewBinding>(
    private val onClear: (B) -> Unit,
    private val create: (A) -> B,
) : ReadOnlyProperty<A, B?> {

    private var binding: B? = null

    override fun getValue(thisRef: A, property: KProperty<*>): B? {
        binding?.let { return it }
        if (thisRef.lifecycle.currentState == Lifecycle.State.DESTROYED) return null
        val created = create(thisRef)
        binding = created
        thisRef.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding?.let(onClear)
                binding = null
            }
        })
        return created
    }
}
