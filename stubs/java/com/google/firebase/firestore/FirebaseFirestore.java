// Stand-in for Firebase Firestore's FirebaseFirestore (com.google.firebase.firestore), which
// replaces the Firestore SDK (no version of it is served here). Documents are read from the
// stand-in server at GET {server}/standin/firestore/{collection}/{document}, where {server} is
// the system property conquis.server or else the host of Constants.FIREBASE_FUNCTIONS_URL.
// Snapshot listeners poll that URL on one background thread.
package com.google.firebase.firestore;

import java.net.URI;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import app.android.conquis.preferences.Constants;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private ScheduledThreadPoolExecutor poller;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be null or empty.");
        }
        return new CollectionReference(this, collectionPath);
    }

    /** The thread the snapshot listeners poll on, started with the first listener. */
    synchronized ScheduledExecutorService poller() {
        if (poller == null) {
            poller = new ScheduledThreadPoolExecutor(1, task -> {
                Thread thread = new Thread(task, "firestore-standin");
                thread.setDaemon(true);
                return thread;
            });
            poller.setRemoveOnCancelPolicy(true);
        }
        return poller;
    }

    /** Scheme, host and port of the stand-in server, without a trailing slash. */
    static String server() {
        String server = System.getProperty("conquis.server");
        if (server != null && !server.trim().isEmpty()) {
            server = server.trim();
            while (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            return server;
        }
        URI uri = URI.create(Constants.FIREBASE_FUNCTIONS_URL.trim());
        return uri.getScheme() + "://" + uri.getRawAuthority();
    }
}
