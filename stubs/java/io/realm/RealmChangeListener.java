// Stand-in for Realm's RealmChangeListener (io.realm), which replaces Realm (its native library is
// built for Android alone and cannot load on this JVM). Told after each committed transaction.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
