/*
 * Realm record of one opened content within a session. The string fields start null and the flag
 * starts false until a caller fills them in.
 */
package com.alravik.android.euclid_repository.tracking.models

import io.realm.RealmObject

/**
 * One content the reader opened during the session numbered [session]: its [contentType] (as the
 * personalize modules' `pageViewType` names it), whether it was [consumed], and its primary tag.
 */
open class PageView : RealmObject() {
    var session: Int = 0
    var contentType: String? = null
    var consumed: Boolean = false
    var primaryTagId: String? = null
    var primaryTagName: String? = null
}
