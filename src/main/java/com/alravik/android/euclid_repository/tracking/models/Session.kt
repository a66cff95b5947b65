/*
 * Realm record of a session's number and time span; every field starts at 0.
 */
package com.alravik.android.euclid_repository.tracking.models

import io.realm.RealmObject

/**
 * One use of the app, from [start] to [end] (epoch milliseconds), numbered by [id] from 1.
 */
open class Session : RealmObject() {
    var id: Long = 0
    var start: Long = 0
    var end: Long = 0
}
