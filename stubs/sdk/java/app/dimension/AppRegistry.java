// Stand-in for Firebase's component registry (FirebaseApp.getInstance().get(Class)): Firebase
// Remote Config is not served. Called members only: the app looks its remote config up through it.
package app.dimension;

import app.remoteconfig.RemoteConfigProvider;
import java.util.HashMap;
import java.util.Map;

public final class AppRegistry {
    private static AppRegistry instance;

    private final Map<Class<?>, Object> components = new HashMap<>();

    private AppRegistry() {
        components.put(RemoteConfigProvider.class, new RemoteConfigProvider());
    }

    public static synchronized AppRegistry getInstance() {
        if (instance == null) {
            instance = new AppRegistry();
        }
        return instance;
    }

    /** The registered component of that type; throws for a type nobody registered, as Firebase does. */
    public <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            throw new IllegalArgumentException("No component registered for " + type.getName());
        }
        return type.cast(component);
    }
}
