// Stand-in for Firebase Firestore's FirebaseFirestoreException (com.google.firebase.firestore),
// which replaces the Firestore SDK (no version of it is served here). A failed read or listen.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }

    public FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
