// Stand-in for Realm Java's io.realm.Realm (realm-android-library 10.19.0), whose native core does
// not run on the JVM. Only what the app uses: the default database, queries, inserts and
// transactions. Objects are kept in memory, for as long as the process lives.
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.Closeable
import java.io.File
import java.util.concurrent.Executors

/** An open instance of a database; close it when done. */
class Realm private constructor(private val store: RealmStore) : Closeable {
    private var closed = false

    /** Work done in a transaction, given the Realm it runs in. */
    fun interface Transaction {
        fun execute(realm: Realm)

        fun interface OnSuccess {
            fun onSuccess()
        }

        fun interface OnError {
            fun onError(error: Throwable)
        }
    }

    private fun checkOpen() {
        // Only closing is checked; Realm also throws when an instance is used off its opening
        // thread.
        check(!closed) { "This Realm instance has already been closed, making it unusable." }
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(clazz) { store.all(clazz) }
    }

    /** Stores a copy of [obj]. */
    fun insert(obj: RealmModel) {
        checkOpen()
        // No transaction is needed here; Realm's insert throws unless one is open.
        store.insert(obj)
    }

    /** Runs [transaction] at once, one transaction at a time per database. */
    fun executeTransaction(transaction: Transaction) {
        checkOpen()
        // A throw leaves earlier inserts stored; Realm cancels the transaction.
        synchronized(store) { transaction.execute(this) }
    }

    /**
     * Runs [transaction] on a background thread, in a Realm of its own, then calls [onSuccess]
     * or, when it threw, [onError], on the calling thread. That thread needs a Looper.
     */
    fun executeTransactionAsync(transaction: Transaction, onSuccess: Transaction.OnSuccess, onError: Transaction.OnError) {
        checkOpen()
        val looper = Looper.myLooper()
            ?: throw IllegalStateException("Your Realm is opened from a thread without a Looper. Async transactions need a Handler to send their results.")
        val handler = Handler(looper)
        asyncExecutor.execute {
            val backgroundRealm = Realm(store)
            try {
                backgroundRealm.executeTransaction(transaction)
                handler.post { onSuccess.onSuccess() }
            } catch (e: Throwable) {
                handler.post { onError.onError(e) }
            } finally {
                backgroundRealm.close()
            }
        }
    }

    override fun close() {
        closed = true
    }

    companion object {
        private val stores = mutableMapOf<String, RealmStore>()
        private var defaultConfiguration: RealmConfiguration? = null
        private val asyncExecutor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "RealmAsyncTransactions").apply { isDaemon = true }
        }

        /** Sets up the default database, "default.realm" in the app's files. */
        @JvmStatic
        fun init(context: Context) {
            if (defaultConfiguration == null) {
                defaultConfiguration = RealmConfiguration(File(context.applicationContext.filesDir, "default.realm"))
            }
        }

        @JvmStatic
        fun getDefaultConfiguration(): RealmConfiguration? = defaultConfiguration

        /** Opens the default database; [init] must have run. */
        @JvmStatic
        fun getDefaultInstance(): Realm {
            val configuration = defaultConfiguration ?: throw IllegalStateException("Call `Realm.init(Context)` before calling this method.")
            // Each call makes a new instance over the shared store; Realm reuses a thread's cached
            // one and counts its opens.
            return Realm(synchronized(stores) { stores.getOrPut(configuration.path) { RealmStore() } })
        }

        /** Deletes every object of the database [configuration] names. */
        @JvmStatic
        fun deleteRealm(configuration: RealmConfiguration): Boolean = synchronized(stores) { stores.remove(configuration.path) != null }
    }
}
