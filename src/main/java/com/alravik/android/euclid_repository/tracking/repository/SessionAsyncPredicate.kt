package com.alravik.android.euclid_repository.tracking.repository

import io.realm.Realm

/**
 * Work done with a session repository in an asynchronous Realm transaction; it must pass the
 * success and error callbacks on to that transaction, which close the given Realm.
 */
typealias SessionAsyncPredicate = (SessionRepository, Realm.Transaction.OnSuccess, Realm.Transaction.OnError, Realm?) -> Unit
