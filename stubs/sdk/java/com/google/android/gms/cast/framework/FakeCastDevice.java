// Test hook of the Cast stand-in (not part of the Cast SDK): a Cast receiver in reach that a test
// connects to, as a user does by picking a device in the Cast dialog. Starting tells the app's
// SessionManager listeners of a new CastSession; ending tells them it ended.
package com.google.android.gms.cast.framework;

public final class FakeCastDevice {
    private static CastSession session;
    private static int sessionCount;

    private FakeCastDevice() {
    }

    /** Starts a session on the shared CastContext (the app must have made it) and returns it. */
    public static CastSession startSession() {
        CastContext context = CastContext.current();
        if (context == null) {
            throw new IllegalStateException("The app has not made a CastContext");
        }
        String sessionId = "session-" + (++sessionCount);
        session = new CastSession(sessionId);
        for (SessionManagerListener<CastSession> listener : context.getSessionManager().listeners()) {
            listener.onSessionStarting(session);
            listener.onSessionStarted(session, sessionId);
        }
        return session;
    }

    /** Ends the session started last; nothing happens without one. */
    public static void endSession() {
        CastContext context = CastContext.current();
        if (context == null || session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : context.getSessionManager().listeners()) {
            listener.onSessionEnding(session);
            listener.onSessionEnded(session, 0);
        }
        session.connected = false;
        session = null;
    }
}
