/*
 * Realm record of per-session counters, keyed by a session number that stays 0 until a caller sets
 * it.
 */
package com.alravik.android.euclid_repository.tracking.models

import io.realm.RealmObject

/**
 * Counters kept for the session numbered [session]; the personalize modules sum the counter that
 * their config's `perSessionAttribute` names over a window of sessions.
 */
open class PerSessionTracking : RealmObject() {
    var session: Int = 0
}
