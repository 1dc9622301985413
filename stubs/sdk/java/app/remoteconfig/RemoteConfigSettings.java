// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings): Firebase Remote
// Config is not served. Called members only.
package app.remoteconfig;

public final class RemoteConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    private RemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static final class Builder {
        /** Firebase's default: 12 hours. */
        private long minimumFetchIntervalInSeconds = 43200L;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}
