/*
 * Runs a Runnable as a task whose failures are recorded on this future and also rethrown.
 */
package app.concurrent;

import java.util.Objects;

public final class ReportingRunnable extends AbstractTask implements Runnable {
    public final Runnable task;

    public ReportingRunnable(Runnable task) {
        this.task = Objects.requireNonNull(task);
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (Throwable th) {
            // Recording first lets listeners see the failure, while the executor still receives
            // the exception.
            setException(th);
            throw th;
        }
    }

    @Override
    public final String pendingToString() {
        return "task=[" + task + "]";
    }
}
