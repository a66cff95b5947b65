/*
 * Stores, reads, updates and deletes Session records in Realm. The synchronous write methods open
 * the default Realm instance themselves and close it in finally. The Async variants run
 * executeTransactionAsync on a Realm passed in by the caller. withConnectionAsync opens that Realm
 * and wraps the callbacks so the Realm is closed after success or error, then hands both to the
 * predicate. New ids are the largest stored id plus one.
 */
package com.alravik.android.euclid_repository.tracking.repository

import android.util.Log
import com.alravik.android.euclid_repository.tracking.models.Session
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import io.realm.Realm
import io.realm.RealmObject
import io.realm.exceptions.RealmError
import io.realm.exceptions.RealmFileException

open class AppSessionRepository : SessionRepository {

    override fun getById(id:Long, realm:Realm ): Session? {
        // Returns null if no Session has this id.
        return realm.where(Session::class.java)?.equalTo("id", id)?.findFirst()
    }

    override fun getByIdAsync(id:Long, realm:Realm): Session? {
        // The returned object may still be loading when this returns, so its fields are only
        // usable once it is loaded.
        return realm.where(Session::class.java)?.equalTo("id", id)?.findFirstAsync()
    }

    override fun withConnection(predicate: SessionPredicate): Unit {
        // No Realm is opened here, so the predicate must obtain its own instance.
        predicate(this)
    }

    override fun withConnectionAsync(
        predicate: SessionAsyncPredicate,
        onSuccessOverride: Realm.Transaction.OnSuccess?,
        onErrorOverride: Realm.Transaction.OnError?
    ): Unit {
        try{
            val realm = Realm.getDefaultInstance()
            // Each wrapper calls the caller's callback first and then closes the realm, so the
            // instance opened above is released once the async transaction ends.
            val onSuccess = if(onSuccessOverride != null) Realm.Transaction.OnSuccess {
                onSuccessOverride.onSuccess()
                realm?.close()
            } else Realm.Transaction.OnSuccess { realm?.close() }

            val onError = if(onErrorOverride != null) Realm.Transaction.OnError { error ->
                onErrorOverride.onError(error)
                realm?.close()
            } else Realm.Transaction.OnError { error -> realm?.close() }
            // The predicate gets the wrapped callbacks, and passing them to its async transaction
            // is what closes realm.
            predicate(this, onSuccess, onError, realm)
        }
        catch(e: IllegalStateException){}
        catch(error: RealmError){}
        catch(error: RealmFileException){
            // Only RealmFileException triggers RealmDb.deleteRealm(); IllegalStateException and
            // RealmError end the call without any callback running.
            RealmDb.deleteRealm()
        }
    }

    override fun getAll(realm: Realm?): List<Session> {
        // A null realm or an empty table gives an empty list rather than null.
        return realm?.where(Session::class.java)?.findAll()?.toList() ?: listOf<Session>()
    }

    override fun save(item: Session) {
        var realm:Realm? = null

        try{
            realm = Realm.getDefaultInstance()
            // The new id is the largest stored id plus one, so it does not repeat an existing
            // id.
            val total = (getAll(realm!!).maxOfOrNull { it.id } ?: 0L) + 1

            // With stored ids 3 and 7 the new session gets id 8, and with no sessions it gets 1.
            realm?.executeTransaction { r ->
                val newSession = Session()
                newSession.start = item.start
                newSession.end = item.end
                newSession.id = total

                r.insert(newSession)
            }
        }
        catch(e: IllegalStateException){}
        catch(error: RealmFileException){
            RealmDb.deleteRealm()
        }
        finally {
            // Closing in finally releases the instance on every path, including after a caught
            // exception.
            realm?.close()
        }
    }

    override fun update(item: Map<String, Any>) {
        var realm:Realm? = null

        try{
            realm = Realm.getDefaultInstance()

            // item must hold Long values under id, start and end, because a missing key or another
            // type makes the cast throw.
            realm?.executeTransaction { r ->
                val sessionToUpdate = r.where(Session::class.java).equalTo("id", item["id"] as Long).findFirst()

                // An unknown id leaves the data unchanged.
                if(sessionToUpdate != null) {
                    sessionToUpdate.end = item["end"] as Long
                    sessionToUpdate.start = item["start"] as Long
                }
            }
        }
        catch(e: IllegalStateException){}
        catch(error: RealmFileException){
            RealmDb.deleteRealm()
        }
        finally {
            realm?.close()
        }
    }

    override fun getAllAsync(realm: Realm): List<Session> {
        // findAll runs synchronously on the given realm, the same query as getAll.
        return realm.where(Session::class.java)?.findAll()?.toList() ?: listOf<Session>()
    }

    override fun saveAsync(
        session:Session,
        onSuccess: Realm.Transaction.OnSuccess,
        onError: Realm.Transaction.OnError,
        realm:Realm?
    ): Unit {
        // The caller owns realm and nothing here closes it. A null realm means no transaction runs
        // and neither callback is called.
        var realm = realm
        // The largest id is read before the async transaction runs, so two overlapping saves can
        // get the same id.
        val total = (getAll(realm).maxOfOrNull { it.id } ?: 0L) + 1
        // The insert runs off the calling thread, and then Realm calls onSuccess or onError.
        realm?.executeTransactionAsync(Realm.Transaction {
            val newSession =  Session()
            newSession.start = session.start
            newSession.end = session.end
            newSession.id = total

            Log.d("Session", "new session # " + total)
            it.insert(newSession)
        }, onSuccess, onError)
    }

    override fun updateAsync(
        item: Map<String, Any>,
        onSuccess: Realm.Transaction.OnSuccess,
        onError: Realm.Transaction.OnError,
        realm:Realm?
    ) {
        var realm = realm
        // The same key and type rules as update apply, and a null realm skips both the update and
        // the callbacks.
        realm?.executeTransactionAsync(Realm.Transaction
        { r ->
            val sessionToUpdate = r.where(Session::class.java).equalTo("id", item["id"] as Long).findFirst()

            if(sessionToUpdate != null) {
                sessionToUpdate.end = item["end"] as Long
                sessionToUpdate.start = item["start"] as Long
            }
        }, onSuccess, onError)
    }

    override fun delete(item: Session) {
        var realm: Realm? = null
        try {
            realm =  Realm.getDefaultInstance()
            // The lookup is synchronous, so the object is loaded when it
            // is deleted.
            val sessionToDelete : Session? = getById(item.id, realm!!)
           // The delete goes through the stored object rather than the passed item, so an item
           // whose id is not stored deletes nothing.
           if(sessionToDelete != null){
               realm?.executeTransaction { r -> RealmObject.deleteFromRealm(sessionToDelete) }
           }
        }
        catch (e: IllegalStateException) { }
        catch (error: RealmFileException) {
            RealmDb.deleteRealm()
        }
        finally {
            realm?.close()
        }
    }
}
