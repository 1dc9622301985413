package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred

/**
 * A CallbackToFutureAdapter Resolver that completes the future with the result of the
 * [Deferred].
 */
class AsListenableFutureResolver<T>(
    @JvmField val deferred: Deferred<T>,
    @JvmField val result: Any?
) :
    CallbackToFutureAdapter.Resolver<T> {
    /**
     * Completion of the deferred drives the completer. If it already finished, the handler runs at
     * once. The returned result becomes the future's debug tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<T>): Any? {
        deferred.invokeOnCompletion(
            AsListenableFutureCallback<T>(
                completer, deferred
            )
        )
        return result
    }
}
