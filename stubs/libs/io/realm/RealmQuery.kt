// Stand-in for Realm Java's io.realm.RealmQuery (realm-android-library 10.19.0), whose native core
// does not run on the JVM. Only the conditions and results the app uses. Fields are named as the
// model class declares them.
package io.realm

/** A query over the stored objects of one model class; conditions narrow it, in order. */
class RealmQuery<E> internal constructor(
    private val clazz: Class<E>,
    private val source: () -> List<E>
) {
    private val conditions = mutableListOf<(List<E>) -> List<E>>()

    private fun filter(test: (Any?) -> Boolean, fieldName: String): RealmQuery<E> {
        // An unknown field throws only once results are read; Realm throws when the condition is
        // added.
        conditions.add { items -> items.filter { test(RealmStore.fieldValue(it, fieldName)) } }
        return this
    }

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = filter({ it == value }, fieldName)

    fun equalTo(fieldName: String, value: Long?): RealmQuery<E> = filter({ it == value }, fieldName)

    fun equalTo(fieldName: String, value: Boolean?): RealmQuery<E> = filter({ it == value }, fieldName)

    fun notEqualTo(fieldName: String, value: String?): RealmQuery<E> = filter({ it != value }, fieldName)

    /** Keeps the objects whose number [fieldName] lies from [from] to [to], both included. */
    fun between(fieldName: String, from: Int, to: Int): RealmQuery<E> =
        filter({ (it as Number).toLong() in from.toLong()..to.toLong() }, fieldName)

    /** Keeps the first object of each value of [fieldName]. */
    fun distinct(fieldName: String): RealmQuery<E> {
        conditions.add { items -> items.distinctBy { RealmStore.fieldValue(it, fieldName) } }
        return this
    }

    private fun results(): List<E> = conditions.fold(source()) { items, condition -> condition(items) }

    fun findAll(): RealmResults<E> = RealmResults(clazz, results())

    /** Like [findAll]; the results are there at once. */
    fun findAllAsync(): RealmResults<E> = findAll()

    fun findFirst(): E? = results().firstOrNull()

    /** Like [findFirst]; the object is there at once. */
    fun findFirstAsync(): E? = findFirst()

    fun count(): Long = results().size.toLong()

    /** The sum of the number [fieldName]: a Double for decimal fields, else a Long. */
    fun sum(fieldName: String): Number {
        val values = results().map { RealmStore.fieldValue(it, fieldName) as Number }
        // No results give a Long 0 even for a decimal field, where Realm gives a Double.
        return if (values.any { it is Double || it is Float }) values.sumOf { it.toDouble() } else values.sumOf { it.toLong() }
    }
}
