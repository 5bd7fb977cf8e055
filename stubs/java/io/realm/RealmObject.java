// Stand-in for Realm's RealmObject (io.realm), which replaces Realm (its native library is built
// for Android alone and cannot load on this JVM). Base class of stored model classes; a managed
// object is the very instance kept in the store, so setters called inside a transaction persist.
package io.realm;

public abstract class RealmObject {
    /** The store holding this object, or null while it is unmanaged or after deletion. */
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate"
                    + " RealmObjects with Realm.createObject()");
        }
        store.delete(this);
    }
}
