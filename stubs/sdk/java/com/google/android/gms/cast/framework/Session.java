// Stand-in for the Google Cast SDK's Session (see CastContext.java): a session with a receiver.
package com.google.android.gms.cast.framework;

public abstract class Session {
    private final String sessionId;
    /** Cleared by FakeCastDevice.endSession. */
    boolean connected = true;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return connected;
    }
}
