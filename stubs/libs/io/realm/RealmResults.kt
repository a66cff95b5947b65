// Stand-in for Realm Java's io.realm.RealmResults (realm-android-library 10.19.0), whose native
// core does not run on the JVM. Only what the app uses: the list of objects a query found, which
// can be queried further.
package io.realm

/** The objects a [RealmQuery] found, in the order they were stored. */
class RealmResults<E> internal constructor(
    private val clazz: Class<E>,
    private val items: List<E>
) : AbstractList<E>() {
    /**
     * A snapshot; Realm's results refresh as the database changes.
     */
    override val size: Int
        get() = items.size

    override fun get(index: Int): E = items[index]

    /** A query over these results only. */
    fun where(): RealmQuery<E> = RealmQuery(clazz) { items }
}
