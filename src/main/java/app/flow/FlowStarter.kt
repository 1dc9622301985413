package app.flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine RadioApp launches to follow the foreground state: collects the holder's flow into
 * the holder for as long as the scope lives. [completion] is the coroutine's own slot, null when
 * handed to launch.
 */
class FlowStarter(
    private val holder: StateFlowHolder,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        holder.flow.collect(holder)
    }
}
