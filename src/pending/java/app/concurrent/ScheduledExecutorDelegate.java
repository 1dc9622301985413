/*
 * Extends the listening adapter to scheduling. Each schedule call wraps the work in a listenable
 * task and hands that task to the underlying ScheduledExecutorService. The resulting
 * ScheduledFuture is paired with the task in a ScheduledListenableFuture, so callers get both
 * delay ordering and listener support.
 */
package app.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutorDelegate extends ListeningExecutorDelegate implements ScheduledExecutorService {
    /**
     * Same executor as the superclass delegate, kept under its scheduled type so the schedule
     * calls need no cast.
     */
    public final ScheduledExecutorService delegate2;

    public ScheduledExecutorDelegate(ScheduledExecutorService delegate) {
        super(delegate);
        this.delegate2 = delegate;
    }

    @Override
    public final ScheduledFuture schedule(Runnable command, long delay, TimeUnit unit) {
        // The Runnable is adapted to a Callable that returns null, so get() on the returned future
        // yields null once it has run.
        ListenableFutureTask delegate = new ListenableFutureTask(Executors.callable(command, null));
        ScheduledFuture scheduled = delegate2.schedule(delegate, delay, unit);
        return new ScheduledListenableFuture(delegate, scheduled);
    }

    @Override
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
        ListenableFutureTask delegate = new ListenableFutureTask(callable);
        ScheduledFuture scheduled = delegate2.schedule(delegate, delay, unit);
        return new ScheduledListenableFuture(delegate, scheduled);
    }

    @Override
    public final ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Periodic runs go through ReportingRunnable, which records failures, so a run that throws
        // marks the returned future as failed.
        ReportingRunnable task = new ReportingRunnable(command);
        ScheduledFuture scheduled = delegate2.scheduleAtFixedRate(task, initialDelay, period, unit);
        return new ScheduledListenableFuture(task, scheduled);
    }

    @Override
    public final ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        ReportingRunnable task = new ReportingRunnable(command);
        ScheduledFuture scheduled = delegate2.scheduleWithFixedDelay(task, initialDelay, delay, unit);
        return new ScheduledListenableFuture(task, scheduled);
    }
}
