package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

/**
 * Follows the app's foreground state ([flow], from LifecycleHolder): each change is logged under
 * the tag "AppState". [kind] is the call site's number (1: RadioApp).
 */
class StateFlowHolder(val flow: StateFlow<Boolean>, private val kind: Int) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Timber.tag("AppState").d("foreground (%d): %b", kind, value)
    }
}
