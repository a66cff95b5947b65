/*
 * Declares storage of Session records in Realm, in synchronous and asynchronous forms, plus
 * helpers that open a Realm, run work with it and close it again.
 */
package com.alravik.android.euclid_repository.tracking.repository

import com.alravik.android.euclid_repository.tracking.models.Session
import io.realm.Realm

/**
 * The app's sessions, stored in Realm. The methods taking a Realm use it and leave closing it to
 * the caller; the others open and close their own.
 */
interface SessionRepository {
    fun getById(id: Long, realm: Realm): Session?

    fun getByIdAsync(id: Long, realm: Realm): Session?

    /** All sessions, oldest first; empty without a Realm. */
    fun getAll(realm: Realm?): List<Session>

    /**
     * Needs an open Realm, whereas getAll also accepts null.
     */
    fun getAllAsync(realm: Realm): List<Session>

    /** Stores a copy of [item] under the next id. */
    fun save(item: Session)

    /** Sets the "start" and "end" of the session whose "id" [item] gives. */
    fun update(item: Map<String, Any>)

    fun delete(item: Session)

    /**
     * Pass on the callbacks that withConnectionAsync gave its predicate, so that the Realm it
     * opened gets closed.
     */
    fun saveAsync(session: Session, onSuccess: Realm.Transaction.OnSuccess, onError: Realm.Transaction.OnError, realm: Realm?)

    /**
     * item carries "id", "start" and "end" as it does for update, but the write happens in an
     * asynchronous transaction.
     */
    fun updateAsync(item: Map<String, Any>, onSuccess: Realm.Transaction.OnSuccess, onError: Realm.Transaction.OnError, realm: Realm?)

    fun withConnection(predicate: SessionPredicate)

    /**
     * Runs [predicate] with a Realm it opens and callbacks that close it, after calling
     * [onSuccessOverride] or [onErrorOverride] when given.
     */
    fun withConnectionAsync(
        predicate: SessionAsyncPredicate,
        onSuccessOverride: Realm.Transaction.OnSuccess?,
        onErrorOverride: Realm.Transaction.OnError?
    )
}
