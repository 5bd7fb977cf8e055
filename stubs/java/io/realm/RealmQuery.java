// Stand-in for Realm's RealmQuery (io.realm), which replaces Realm (its native library is built
// for Android alone and cannot load on this JVM). Equality conditions on a model class's fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<RealmObject>> conditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = RealmStore.field(clazz, fieldName);
        conditions.add(object -> same(RealmStore.read(field, object), value));
        return this;
    }

    /** The first stored object that matches, or null. */
    public E findFirst() {
        List<E> matches = store.find(clazz, conditions);
        return matches.isEmpty() ? null : matches.get(0);
    }

    /** A live list: it always reflects the objects that match in the store. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, new ArrayList<>(conditions));
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            Number a = (Number) stored, b = (Number) value;
            boolean whole = !(a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double);
            return whole ? a.longValue() == b.longValue() : a.doubleValue() == b.doubleValue();
        }
        return Objects.equals(stored, value);
    }
}
