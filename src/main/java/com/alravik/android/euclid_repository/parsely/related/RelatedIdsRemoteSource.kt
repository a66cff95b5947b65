/*
 * Calls the Parse.ly API to get a reader's recommendations, mapped to items by their URL-derived
 * ids, and to train that reader's profile.
 */
package com.alravik.android.euclid_repository.parsely.related

import com.alravik.android.content.parsely.ParseLyItem
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper

/**
 * The posts Parse.ly recommends to a reader.
 */
class RelatedIdsRemoteSource(
    private val api: ParseLyApi,
    private val mapper: ParseLyItemRemoteMapper
) {
    /** The posts recommended on the site [host] to the reader [uuid]. */
    suspend fun get(host: String, uuid: String): List<ParseLyItem> = mapper.map(api.getRelated(host, uuid))

    /** Trains the profile of the reader [uuid] on the site [host] with a read of [url]. */
    suspend fun trainProfile(host: String, uuid: String, url: String) {
        // The response body is closed without being read, which releases its HTTP connection.
        api.trainProfile(host, uuid, url).close()
    }
}
