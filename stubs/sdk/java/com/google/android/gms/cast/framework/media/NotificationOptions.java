// Stand-in for the Google Cast SDK's NotificationOptions (see ../CastContext.java): only the type
// the app names (it passes null).
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {
    private NotificationOptions() {
    }
}
