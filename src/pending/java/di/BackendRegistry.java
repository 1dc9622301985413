/*
 * Caches AlarmAdapter backends by name. The first request for a name asks BackendLookup for a
 * factory, builds a BackendConfig from the shared ClientDeps plus that name, and stores the
 * created backend for reuse. The method is synchronized, so concurrent callers get one instance
 * per name.
 */
package di;

import android.content.Context;

import app.net.io.BackendLookup;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {

    public final HashMap backends;
    public final BackendLookup registry;
    public final ClientDeps config;

    public BackendRegistry(Context context, ClientDeps deps) {
        BackendLookup backendLookup = new BackendLookup(context, 10);
        HashMap<String, AlarmAdapter> map = new HashMap<>();
        this.registry = backendLookup;
        this.config = deps;
        this.backends = map;
    }

    // Returns the cached backend for the name, creating it on first use
    public final synchronized AlarmAdapter getOrCreateBackend(String name) {
        // Testing containsKey rather than get for null means a null stored for a name still counts
        // as cached.
        if (backends.containsKey(name)) {
            return (AlarmAdapter) backends.get(name);
        }
        CctBackendFactory cctBackendFactoryFindFactory = registry.findFactory(name);
        // Unknown names return null and are not cached, so each later call repeats the factory
        // lookup.
        if (cctBackendFactoryFindFactory == null) {
            return null;
        }
        ClientDeps config = this.config;
        BackendConfig backendConfig =
                new BackendConfig(
                        config.context, config.firstStore, config.secondStore, name);
        AlarmAdapter backend =
                cctBackendFactoryFindFactory.create(backendConfig);
        backends.put(name, backend);
        return backend;
    }
}
