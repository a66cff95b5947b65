/*
 * Records which content ids the reader has viewed, as ViewedContent rows in the default Realm.
 * Every access goes through withRealm, which opens a Realm for the call, closes it afterwards, and
 * returns a fallback when Realm is not initialised or its file fails. initializeRealmInstance must
 * run first; otherwise reads return false or empty and tracking is dropped.
 */
package com.alravik.android.euclid_repository.tracking.usertracking

import android.content.Context
import io.realm.Realm
import io.realm.RealmObject
import io.realm.exceptions.RealmFileException

/**
 * The reader's viewed content, kept in the app's Realm database.
 *
 * A content counts as viewed, and as consumed, once [trackViewedContent] recorded it. While the
 * database cannot be opened nothing counts as viewed; a damaged database is deleted.
 */
object RealmDb {
    /** Whether fronts grey out the headlines of viewed content. */
    var identifyViewedContentEnabled = false

    /** Sets up the app's Realm database; needed before anything else here. */
    @JvmStatic
    fun initializeRealmInstance(context: Context) {
        Realm.init(context)
    }

    /** Deletes the app's Realm database, with everything tracked in it. */
    @JvmStatic
    fun deleteRealm() {
        // Without a default configuration nothing is deleted.
        Realm.getDefaultConfiguration()?.let { Realm.deleteRealm(it) }
    }

    /** Records [contentId] as viewed, once. */
    @JvmStatic
    fun trackViewedContent(contentId: String) {
        // The check and the insert run in one write transaction, so an id already stored is not
        // added again.
        withRealm(Unit) { realm ->
            realm.executeTransaction { r ->
                if (r.where(ViewedContent::class.java).equalTo("contentId", contentId).findFirst() == null) {
                    r.insert(ViewedContent().also { it.contentId = contentId })
                }
            }
        }
    }

    @JvmStatic
    fun isViewed(contentId: String?): Boolean = isTracked(contentId)

    /** Whether [contentId] was read; the same record as [isViewed] stands for it. */
    @JvmStatic
    fun isConsumed(contentId: String?): Boolean = isTracked(contentId)

    /** The ids of the viewed content, oldest first, in a list the caller may change. */
    @JvmStatic
    fun viewedContentIdStrings(): MutableList<String> =
        withRealm(mutableListOf()) { realm ->
            realm.where(ViewedContent::class.java).findAll().mapTo(mutableListOf()) { it.contentId }
        }

    private fun isTracked(contentId: String?): Boolean =
        withRealm(false) { realm ->
            realm.where(ViewedContent::class.java).equalTo("contentId", contentId).count() > 0
        }

    /** Runs [block] on the default Realm and closes it; [fallback] when the Realm can't be used. */
    private fun <T> withRealm(fallback: T, block: (Realm) -> T): T =
        try {
            // use closes the Realm even when block throws.
            Realm.getDefaultInstance().use(block)
        } catch (e: IllegalStateException) {
            // Realm.init has not run yet: the fallback is returned instead of failing.
            fallback
        } catch (e: RealmFileException) {
            // A Realm file that cannot be opened is deleted, losing everything tracked, so the
            // next open starts from an empty database.
            deleteRealm()
            fallback
        }

    /** A content the reader viewed. */
    open class ViewedContent : RealmObject() {
        /**
         * trackViewedContent always sets this before inserting the row.
         */
        var contentId: String = ""
    }
}
