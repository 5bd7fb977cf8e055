// Part of the Realm stand-in (io.realm), which replaces Realm (its native library is built for
// Android alone and cannot load on this JVM): the in-memory store every Realm instance shares.
// Realm.init with a new application starts a new, empty store (as a fresh install would).
// Objects are kept by class and primary key in insertion order; one write transaction runs at a
// time; a cancelled transaction restores the tables and the stored objects' field values.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * Realm, RealmQuery, RealmResults and RealmObject all hand their work to this store: queries are
 * lists of reflective field predicates run by find, and writes must run between beginTransaction
 * and commitTransaction or cancelTransaction on the thread that holds writeLock. Every Realm
 * instance opened after the same init shares these tables. A managed object is the instance kept
 * in a table, so a rollback writes the saved field values back into it.
 */
final class RealmStore {
    private static RealmStore current;
    private static Context currentApp;

    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;
    private long schemaVersion = -1;

    static synchronized void init(Context app) {
        if (current == null || currentApp != app) {
            current = new RealmStore();
            currentApp = app;
        }
    }

    static synchronized RealmStore current() {
        if (current == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return current;
    }

    /** A new schema version wipes the data when the configuration allows it, else fails. */
    synchronized void open(RealmConfiguration configuration) {
        if (schemaVersion >= 0 && schemaVersion != configuration.schemaVersion) {
            if (!configuration.deleteRealmIfMigrationNeeded) {
                // Real Realm throws RealmMigrationNeededException here, while this stub throws
                // IllegalStateException.
                throw new IllegalStateException("Migration is required: schema version " + schemaVersion
                        + " is stored, " + configuration.schemaVersion + " was asked for");
            }
            tables = new HashMap<>();
        }
        schemaVersion = configuration.schemaVersion;
    }

    // ---- transactions

    void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        synchronized (this) {
            savedTables = copy(tables);
            savedValues = new IdentityHashMap<>();
            for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
                for (RealmObject object : table.values()) {
                    savedValues.put(object, values(object));
                }
            }
        }
    }

    void commitTransaction() {
        synchronized (this) {
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    void cancelTransaction() {
        synchronized (this) {
            for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
                for (RealmObject object : table.values()) {
                    object.store = null;
                }
            }
            tables = savedTables;
            for (Map.Entry<RealmObject, Object[]> saved : savedValues.entrySet()) {
                restore(saved.getKey(), saved.getValue());
                saved.getKey().store = this;
            }
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---- writes

    synchronized <E extends RealmObject> E create(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' does not have a primary key defined");
        }
        E object = newInstance(clazz);
        write(key, object, primaryKeyValue);
        Object id = read(key, object);
        LinkedHashMap<Object, RealmObject> table = table(clazz);
        if (table.containsKey(id)) {
            // Real Realm throws RealmPrimaryKeyConstraintException for a duplicate primary key,
            // while this stub throws IllegalArgumentException.
            throw new IllegalArgumentException("Primary key value already exists: " + id + " in '" + clazz.getSimpleName() + "'");
        }
        object.store = this;
        table.put(id, object);
        return object;
    }

    synchronized void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        if (object.store == this) {
            return;
        }
        Class<? extends RealmObject> clazz = object.getClass();
        Field key = primaryKey(clazz);
        Object id = key == null ? new Object() : read(key, object);
        LinkedHashMap<Object, RealmObject> table = table(clazz);
        RealmObject stored = table.get(id);
        if (stored == null) {
            stored = newInstance(clazz);
            stored.store = this;
            table.put(id, stored);
        }
        restore(stored, values(object));
    }

    synchronized void delete(RealmObject object) {
        checkInTransaction();
        Iterator<RealmObject> it = table(object.getClass()).values().iterator();
        while (it.hasNext()) {
            if (it.next() == object) {
                it.remove();
                object.store = null;
                return;
            }
        }
        throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
    }

    // ---- reads and listeners

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> find(Class<E> clazz, List<Predicate<RealmObject>> conditions) {
        List<E> matches = new ArrayList<>();
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        if (table != null) {
            for (RealmObject object : table.values()) {
                if (conditions.stream().allMatch(c -> c.test(object))) {
                    matches.add((E) object);
                }
            }
        }
        return matches;
    }

    /**
     * Registers a listener told, on the calling thread's Looper, after every committed transaction
     * while it is registered; returns the registration that removeListener takes.
     */
    Runnable addListener(Runnable onChange) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm change listeners can only be registered on a Looper thread");
        }
        Handler handler = new Handler(looper);
        Runnable[] registration = new Runnable[1];
        registration[0] = () -> handler.post(() -> {
            if (listeners.contains(registration[0])) {
                onChange.run();
            }
        });
        listeners.add(registration[0]);
        return registration[0];
    }

    void removeListener(Runnable registration) {
        listeners.remove(registration);
    }

    // ---- reflection

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored fields: every non-static, non-transient field below RealmObject. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static void write(Field field, Object object, Object value) {
        Class<?> type = field.getType();
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) {
                value = n.intValue();
            } else if (type == long.class || type == Long.class) {
                value = n.longValue();
            } else if (type == short.class || type == Short.class) {
                value = n.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                value = n.byteValue();
            }
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot set " + field.getName() + " to " + value, e);
        }
    }

    private static Object[] values(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(fields.get(i), object);
        }
        return values;
    }

    private static void restore(RealmObject object, Object[] values) {
        List<Field> fields = fields(object.getClass());
        for (int i = 0; i < values.length; i++) {
            write(fields.get(i), object, values[i]);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    private LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    private static Map<Class<?>, LinkedHashMap<Object, RealmObject>> copy(Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables) {
        Map<Class<?>, LinkedHashMap<Object, RealmObject>> copy = new HashMap<>();
        tables.forEach((clazz, table) -> copy.put(clazz, new LinkedHashMap<>(table)));
        return copy;
    }
}
