/*
 * Makes this future follow another ListenableFuture. setFuture claims the empty value slot by
 * compare-and-set. If the source is already done, it stores the source's final value. Otherwise it
 * stores a ListenerRunnable that is registered on the source and completes this future later.
 */
package app.concurrent;

import java.util.Objects;

public final class SettableFutureBridge extends AbstractTask {
    public SettableFutureBridge() {
    }

    public final boolean setFuture(ListenableFuture future) {
        Objects.requireNonNull(future);
        Object val = value;
        if (val == null) {
            if (future.isDone()) {
                Object obj = AbstractListenableFuture.getDoneValue(future);
                // Losing this race means another caller set a value first, so this call reports
                // false.
                if (!AbstractListenableFuture.CAS_HELPER.compareAndSetValue(this, null, obj)) {
                    return false;
                }
                AbstractListenableFuture.complete(this, false);
                return true;
            }
            ListenerRunnable listener = new ListenerRunnable(this, future);
            // The placeholder is installed before addListener, so a source that completes at once
            // already finds this future linked.
            if (AbstractListenableFuture.CAS_HELPER.compareAndSetValue(this, null, listener)) {
                try {
                    future.addListener(listener, DirectExecutor2.INSTANCE);
                } catch (Throwable th) {
                    com.google.common.util.concurrent.a_2 failure;
                    try {
                        failure = new com.google.common.util.concurrent.a_2(th);
                    } catch (Exception | Error unused) {
                        failure = com.google.common.util.concurrent.a_2.b;
                    }
                    // If addListener throws, the placeholder is swapped for a failure value built
                    // from the error. This compare-and-set succeeds only while the placeholder is
                    // still in place.
                    AbstractListenableFuture.CAS_HELPER.compareAndSetValue(this, listener, failure);
                }
                return true;
            }
            val = value;
        }
        // When the slot already holds a ThrowableHolder, the incoming future is cancelled with
        // that holder's mayInterrupt flag, and false is returned.
        if (val instanceof ThrowableHolder) {
            future.cancel(((ThrowableHolder) val).mayInterrupt);
        }
        return false;
    }
}
