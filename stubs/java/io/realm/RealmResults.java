// Stand-in for Realm's RealmResults (io.realm), which replaces Realm (its native library is built
// for Android alone and cannot load on this JVM). A live, read-only list of a query's matches:
// every read looks at the store as it is now. Its change listeners run on the Looper of the
// thread that registered them after every committed transaction, on any instance, until they are
// removed.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<RealmObject>> conditions;
    private final List<Runnable> listeners = new ArrayList<>();

    RealmResults(RealmStore store, Class<E> clazz, List<Predicate<RealmObject>> conditions) {
        this.store = store;
        this.clazz = clazz;
        this.conditions = conditions;
    }

    @Override
    public E get(int index) {
        return store.find(clazz, conditions).get(index);
    }

    @Override
    public int size() {
        return store.find(clazz, conditions).size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.add(store.addListener(() -> listener.onChange(this)));
    }

    public void removeAllChangeListeners() {
        listeners.forEach(store::removeListener);
        listeners.clear();
    }
}
