/*
 * Decorates threads made by another ThreadFactory, giving each a numbered name from a format
 * string and a fixed daemon setting. A null format or a null daemon leaves the delegate's choice
 * in place.
 */
package app.concurrent;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final String nameFormat;
    public final AtomicLong count;
    public final Boolean daemon;

    public NamedThreadFactory(ThreadFactory delegate, String nameFormat, AtomicLong count, Boolean daemon) {
        this.delegate = delegate;
        this.nameFormat = nameFormat;
        this.count = count;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = delegate.newThread(r);
        // A delegate that returns null fails here with NullPointerException, before setName is
        // called on it.
        Objects.requireNonNull(thread);
        String fmt = nameFormat;
        if (fmt != null) {
            AtomicLong l = count;
            // The counter is needed only when a format is set, so a null count is allowed as long
            // as nameFormat is null.
            Objects.requireNonNull(l);
            Object[] args = new Object[1];
            // getAndIncrement gives each thread a distinct number, even under concurrent calls:
            // with "worker-%d" and the counter at 0, threads are named worker-0, then worker-1.
            // Locale.ROOT keeps the digits locale-independent.
            args[0] = Long.valueOf(l.getAndIncrement());
            thread.setName(String.format(Locale.ROOT, fmt, args));
        }
        Boolean daemon = this.daemon;
        if (daemon != null) {
            thread.setDaemon(daemon.booleanValue());
        }
        return thread;
    }
}
