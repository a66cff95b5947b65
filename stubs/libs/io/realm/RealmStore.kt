// Part of the stand-in for Realm Java (realm-android-library 10.19.0), whose native core does not
// run on the JVM: the objects of one database, kept in memory for as long as the process lives.
package io.realm

import java.lang.reflect.Field
import java.lang.reflect.Modifier

/** The objects stored in one database, by model class, in the order they were inserted. */
internal class RealmStore {
    private val objects = mutableMapOf<Class<*>, MutableList<RealmObject>>()

    /** Stores a copy of [obj], as Realm's insert does, so later changes to [obj] are not stored. */
    @Synchronized
    fun insert(obj: RealmModel) {
        val source = obj as? RealmObject ?: throw IllegalArgumentException("${obj.javaClass.name} is not a RealmObject")
        val copy = source.javaClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        // A referenced model object is shared, not copied or stored; Realm's insert stores it too.
        modelFields(source.javaClass).forEach { it.set(copy, it.get(source)) }
        copy.store = this
        // Duplicates are kept; Realm's insert throws when a primary key repeats.
        objects.getOrPut(source.javaClass) { mutableListOf() }.add(copy)
    }

    @Synchronized
    fun remove(obj: RealmObject) {
        objects[obj.javaClass]?.remove(obj)
        obj.store = null
    }

    /** The stored objects of [clazz], oldest first. */
    @Synchronized
    fun <E> all(clazz: Class<E>): List<E> {
        @Suppress("UNCHECKED_CAST")
        return (objects[clazz]?.toList() ?: emptyList()) as List<E>
    }

    companion object {
        /** The fields a model class declares, up to but leaving out RealmObject's own. */
        fun modelFields(clazz: Class<*>): List<Field> {
            val fields = mutableListOf<Field>()
            var c: Class<*>? = clazz
            while (c != null && c != RealmObject::class.java && c != Any::class.java) {
                c.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
                    .forEach { it.isAccessible = true; fields.add(it) }
                c = c.superclass
            }
            return fields
        }

        /** The value of the field [fieldName] of [obj]. */
        fun fieldValue(obj: Any?, fieldName: String): Any? {
            val field = modelFields(obj!!.javaClass).firstOrNull { it.name == fieldName }
                ?: throw IllegalArgumentException("Illegal Argument: Field not found: $fieldName")
            return field.get(obj)
        }
    }
}
