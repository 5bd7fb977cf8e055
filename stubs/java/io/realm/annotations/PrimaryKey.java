// Stand-in for Realm's @PrimaryKey (io.realm.annotations), which replaces Realm (its native
// library is built for Android alone and cannot load on this JVM). Marks the field that keys a
// stored object; the stand-in store reads it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
