/*
 * Combines two views of one scheduled job. Results, completion state, cancellation state and
 * listeners come from the listenable task, while delay and ordering come from the executor's
 * ScheduledFuture. cancel keeps the two in step by cancelling the scheduler entry only after the
 * task has accepted cancellation.
 */
package app.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.util.PostDelayedRunnable;

public final class ScheduledListenableFuture extends PostDelayedRunnable implements ScheduledFuture, ListenableFuture, Future {
    public final ListenableFuture listenableFuture;
    public final ScheduledFuture scheduledFuture;

    public ScheduledListenableFuture(AbstractListenableFuture listenableFuture, ScheduledFuture scheduledFuture) {
        this.listenableFuture = listenableFuture;
        this.scheduledFuture = scheduledFuture;
    }

    @Override
    public final Object delegate() {
        // Exposes the listenable task, not the scheduler's future, as the delegate object.
        return listenableFuture;
    }

    @Override
    public final int compareTo(Object obj) {
        // Orders by the remaining delay that the scheduler's future reports; obj must be a
        // Delayed, or the cast throws ClassCastException.
        return scheduledFuture.compareTo((Delayed) obj);
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        return scheduledFuture.getDelay(unit);
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        listenableFuture.addListener(listener, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // If the task is already done or cancelled, cancelDelegate returns false and the scheduler
        // entry is left alone. The value returned here always reflects the task, not the
        // scheduler.
        boolean cancelled = cancelDelegate(mayInterruptIfRunning);
        if (cancelled) {
            scheduledFuture.cancel(mayInterruptIfRunning);
        }
        return cancelled;
    }

    public final boolean cancelDelegate(boolean mayInterruptIfRunning) {
        return listenableFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public final boolean isCancelled() {
        return listenableFuture.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return listenableFuture.isDone();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return listenableFuture.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return listenableFuture.get(timeout, unit);
    }
}
