// Stand-in for Firebase Remote Config's component (RemoteConfigComponent): Firebase Remote Config is
// not served. Called members only: getDefault() gives the one remote config of the app.
package app.remoteconfig;

public final class RemoteConfigProvider {
    private RemoteConfig defaultConfig;

    public synchronized RemoteConfig getDefault() {
        if (defaultConfig == null) {
            defaultConfig = new RemoteConfig();
        }
        return defaultConfig;
    }
}
