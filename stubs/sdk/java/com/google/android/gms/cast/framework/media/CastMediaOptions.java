// Stand-in for the Google Cast SDK's CastMediaOptions (see ../CastContext.java): holds the
// notification options (the app passes none).
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private final NotificationOptions notificationOptions;

    private CastMediaOptions(NotificationOptions notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public static final class Builder {
        private NotificationOptions notificationOptions;

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(notificationOptions);
        }
    }
}
