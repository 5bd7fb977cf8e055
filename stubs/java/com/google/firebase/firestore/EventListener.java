// Stand-in for Firebase Firestore's EventListener (com.google.firebase.firestore), which replaces
// the Firestore SDK (no version of it is served here). Receives a snapshot, or an error.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
