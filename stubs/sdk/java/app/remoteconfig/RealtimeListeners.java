// Stand-in for Firebase Remote Config's realtime handler (ConfigRealtimeHandler): Firebase Remote
// Config is not served. Callers add their listener and start it under its lock, as the real handler
// does; with no server to stream from, start() only records that it was asked.
package app.remoteconfig;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RealtimeListeners {
    public final Set<ConfigUpdateListener> listeners = new LinkedHashSet<>();
    private boolean started;

    RealtimeListeners() {}

    public synchronized void start() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
