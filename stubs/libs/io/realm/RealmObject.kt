// Stand-in for Realm Java's io.realm.RealmObject (realm-android-library 10.19.0), whose native
// core does not run on the JVM. Only what the app uses: the base class of model classes, and
// deleting a stored object.
package io.realm

/** The base of the app's model classes; a stored object knows the database holding it. */
abstract class RealmObject : RealmModel {
    /** The database this object is stored in, or null while it is not stored. */
    @Transient
    internal var store: RealmStore? = null

    companion object {
        /** Removes [obj], an object read from a Realm, from its database. */
        @JvmStatic
        fun <E : RealmModel> deleteFromRealm(obj: E) {
            val managed = obj as? RealmObject
            val store = managed?.store ?: throw IllegalArgumentException("Object not managed by Realm, so it cannot be removed.")
            // No write transaction is needed here, unlike Realm's.
            store.remove(managed)
        }
    }
}
