// Stand-in for Firebase Firestore's DocumentSnapshot (com.google.firebase.firestore), which
// replaces the Firestore SDK (no version of it is served here). One read of a document: its id
// and its fields, or no fields when the document does not exist. Integer fields are Longs.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : new LinkedHashMap<>(data);
    }

    public String getId() {
        return id;
    }
}
