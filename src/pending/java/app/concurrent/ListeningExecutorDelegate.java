/*
 * Adapts a plain ExecutorService so that submitted tasks come back as ListenableFuture objects.
 * AbstractExecutorService.submit wraps each task through newTaskFor, which here builds a
 * ListenableFutureTask. It then hands that task to execute, which forwards it to the wrapped
 * executor. shutdown, awaitTermination and the other lifecycle calls also go straight to that
 * executor.
 */
package app.concurrent;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class ListeningExecutorDelegate extends AbstractExecutorService implements ListeningExecutorService {
    public final ExecutorService delegate;

    public ListeningExecutorDelegate(ExecutorService delegate) {
        // A null executor is rejected at construction, so every later forwarding call has a
        // target.
        this.delegate = Objects.requireNonNull(delegate);
    }

    @Override
    public final void execute(Runnable command) {
        delegate.execute(command);
    }

    public final ListenableFuture submitTyped(Callable task) {
        // The cast holds because super.submit builds its task with newTaskFor below, and that
        // method returns a ListenableFutureTask in both overloads.
        return (ListenableFuture) super.submit(task);
    }

    @Override
    public final Future submit(Runnable task) {
        return (ListenableFuture) super.submit(task);
    }

    @Override
    public final Future submit(Runnable task, Object result) {
        return (ListenableFuture) super.submit(task, result);
    }

    @Override
    public final Future submit(Callable task) {
        return (ListenableFuture) super.submit(task);
    }

    @Override
    public final void shutdown() {
        delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public final boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object value) {
        // The Runnable is turned into a Callable via Executors.callable, so the future yields the
        // given value after a normal run. For submit(Runnable) that value is null.
        return new ListenableFutureTask(Executors.callable(runnable, value));
    }

    @Override
    public final RunnableFuture newTaskFor(Callable callable) {
        return new ListenableFutureTask(callable);
    }

    @Override
    public final String toString() {
        // Appends the wrapped executor's own string form in brackets after this object's default
        // one.
        return super.toString() + "[" + delegate + "]";
    }
}
