// Stand-in for Google Cast's SessionManager (com.google.android.gms.cast.framework), which
// replaces the Cast SDK that loads its code from the Google Play services app and cannot run
// here. It keeps the session listeners; since no cast device is ever discovered here, no session
// starts, so there is no current session and no listener is ever called.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<Registration<?>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public synchronized <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null || sessionClass == null) {
            throw new IllegalArgumentException("listener and sessionClass must not be null");
        }
        for (Registration<?> registration : listeners) {
            if (registration.listener == listener && registration.sessionClass == sessionClass) {
                return;
            }
        }
        listeners.add(new Registration<>(listener, sessionClass));
    }

    public synchronized <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.removeIf(r -> r.listener == listener && r.sessionClass == sessionClass);
    }

    private static final class Registration<T> {
        final SessionManagerListener<T> listener;
        final Class<T> sessionClass;

        Registration(SessionManagerListener<T> listener, Class<T> sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }
    }
}
