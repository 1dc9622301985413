// Stand-in for Firebase Remote Config (FirebaseRemoteConfig): Firebase Remote Config is not served.
// Called members only. With no server, every value is the app's default: the defaults below are the
// ones the app's own code falls back to (ads/AdManager, premium offer, settings sections); a fetch completes with
// nothing new activated.
package app.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RemoteConfig {
    private static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("FB_CONFIG_N_LAUNCH_APP", 4L);
        DEFAULTS.put("FB_CONFIG_ENABLE_BANNER", true);
        DEFAULTS.put("FB_CONFIG_ENABLE_APP_OPEN", true);
        DEFAULTS.put("FB_APP_OPEN_DAILY_CAP", 1L);
        DEFAULTS.put("FB_APP_OPEN_COOLDOWN", 1L);
        DEFAULTS.put("FB_MAX_ATTEMPT_REQUEST", 2L);
        DEFAULTS.put("PREMIUM_AFTER_3_DAYS", true);
        DEFAULTS.put("SendMessages", true);
        DEFAULTS.put("CustomSub", true);
        DEFAULTS.put("DisplaySuggestRRApp", true);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RemoteConfig");
        thread.setDaemon(true);
        return thread;
    });
    private final RealtimeListeners realtimeListeners = new RealtimeListeners();
    private final Map<String, Object> values = new HashMap<>(DEFAULTS);
    private volatile RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();

    RemoteConfig() {}

    /** The background executor Firebase runs its settings and fetch work on. */
    public Executor getExecutor() {
        return executor;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public RemoteConfigSettings getConfigSettings() {
        return settings;
    }

    /** Puts the defaults back in force: here they are all there is. */
    public synchronized void refresh() {
        values.clear();
        values.putAll(DEFAULTS);
    }

    /** No server to fetch from: completes with false, Firebase's "nothing new activated". */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public RealtimeListeners getRealtimeListeners() {
        return realtimeListeners;
    }

    /** Firebase's static default for a key with no value is 0. */
    public synchronized long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    /** Firebase's static default for a key with no value is false. */
    public synchronized boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : false;
    }
}
