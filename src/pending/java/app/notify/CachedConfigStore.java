/*
 * Wraps an AlarmStore built from SharedPreferences and an executor, converting between its raw
 * text and ConfigEntry objects. init must run before readConfig or saveConfig, since both use the
 * store it creates. All three methods share this object's lock.
 */
package app.notify;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.regex.Pattern;

public final class CachedConfigStore {
    public static WeakReference cachedInstance;
    public final Executor executor;
    public final SharedPreferences preferences;
    public AlarmStore store;

    public CachedConfigStore(SharedPreferences prefs, ScheduledThreadPoolExecutor executor) {
        this.executor = executor;
        this.preferences = prefs;
    }

    public final synchronized ConfigEntry readConfig() {
        ConfigEntry parsed;
        String raw = this.store.read();
        Pattern pattern = ConfigEntry.PATTERN;
        if (TextUtils.isEmpty(raw)) {
            parsed = null;
        } else {
            // Limit -1 keeps trailing empty parts. So "a!" gives ("a", ""), while "a!b!c" has
            // three parts and yields null.
            String[] parts = raw.split("!", -1);
            if (parts.length != 2) {
                parsed = null;
            } else {
                parsed = new ConfigEntry(parts[0], parts[1]);
            }
        }
        return parsed;
    }

    public final synchronized void init() {
        this.store = AlarmStore.create(this.preferences, this.executor);
    }

    public final synchronized void saveConfig(ConfigEntry entry) {
        // Only the entry's value text is written.
        this.store.write(entry.value);
    }
}
