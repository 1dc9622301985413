// Stand-in for Firebase Remote Config's realtime listener (ConfigUpdateListener): Firebase Remote
// Config is not served, and with no server no update ever arrives.
package app.remoteconfig;

import java.util.Set;

public interface ConfigUpdateListener {
    void onUpdate(Set<String> updatedKeys);

    void onError(Exception error);
}
