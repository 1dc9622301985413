package activityresult

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Registers [contract] on [activity] at construction (so before the activity is started, as the
 * result API requires) and hands the launcher and the stream of results to [factory], whose
 * product is the property's value.
 */
class ActivityResultProperty<I, O, T>(
    activity: ComponentActivity,
    contract: ActivityResultContract<I, O>,
    factory: (ActivityResultLauncher<I>, SharedFlow<O>) -> T,
) : ReadOnlyProperty<Any?, T> {

    private val results = MutableSharedFlow<O>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val value: T = factory(activity.registerForActivityResult(contract) { results.tryEmit(it) }, results)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}
