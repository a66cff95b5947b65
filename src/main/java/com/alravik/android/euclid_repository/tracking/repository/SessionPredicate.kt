package com.alravik.android.euclid_repository.tracking.repository

/**
 * Work done with a session repository, synchronously.
 */
typealias SessionPredicate = (SessionRepository) -> Unit
