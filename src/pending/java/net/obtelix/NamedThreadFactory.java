/*
 * ThreadFactory that hands thread creation to one of two OkHttp Util.b helpers, passing the stored
 * name, daemon flag and runnable unchanged. kind picks the helper on every call.
 */
package net.obtelix;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Every thread this factory creates receives this same name.
     */
    public final String threadName;
    public final boolean daemon;

    // 0 uses the app's OkHttp copy, anything else the AppLovin shaded copy
    public final int kind;

    public NamedThreadFactory(int kind, String threadName, boolean daemon) {
        this.kind = kind;
        this.threadName = threadName;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
            case 0:
                return Util.b(this.threadName, this.daemon, r);
            default:
                return com.applovin.shadow.okhttp3.internal.Util.b(this.threadName, this.daemon, r);
        }
    }
}
