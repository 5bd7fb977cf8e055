// Stand-in for Firebase Firestore's ListenerRegistration (com.google.firebase.firestore), which
// replaces the Firestore SDK (no version of it is served here). Stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
