// Stand-in for the Google Cast SDK's SessionManager (see CastContext.java): it tells its listeners
// of the sessions FakeCastDevice starts and ends. Called members only.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (sessionClass == CastSession.class && !listeners.contains(listener)) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    List<SessionManagerListener<CastSession>> listeners() {
        return new ArrayList<>(listeners);
    }
}
