/*
 * Singleton facade over the library's data sources. Access and sign-in LiveData come from the
 * legacy subscription source. The session key and the e-edition token come from the GUP local
 * source, and per-publication users come from the legacy local source. Each member forwards to its
 * source.
 */
package com.alravik.android.subscriptions

import androidx.lifecycle.LiveData
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The reader's subscription and GUP state for the app's features: access, sign-in, session key
 * and users, read from the subscription library and the GUP preferences.
 */
@Singleton
class SubscriptionRepository @Inject constructor(
    private val gupUserLegacyLocalDataSource: GupUserLegacyLocalDataSource,
    gupUserLegacyRemoteDataSource: GupUserLegacyRemoteDataSource,
    private val legacySubscriptionDataSource: LegacySubscriptionDataSource,
    private val gupLocalDataSource: GupLocalDataSource,
    coroutineScope: CoroutineScope,
) {
    /**
     * This is the source's own LiveData instance, so observers receive its updates directly.
     */
    val hasAccess: LiveData<Boolean> = legacySubscriptionDataSource.hasAccessLiveData

    /**
     * Also the source's own instance, as with hasAccess.
     */
    val loggedIn: LiveData<Boolean> = legacySubscriptionDataSource.loggedInLiveData

    /** The long-lived GUP session key; empty when the reader has none. */
    val llsKey: LiveData<String> = gupLocalDataSource.longLivedSessionKeyLiveData

    /** The e-edition token with the session it was made for, as JSON; null when none is kept. */
    val eEditionTokenCombo: LiveData<String?> = gupLocalDataSource.eEditionTokenCombo

    fun setEEditionTokenCombo(tokenCombo: String?) {
        // Written through the GUP local source and read back through eEditionTokenCombo.
        gupLocalDataSource.saveEEditionTokenCombo(tokenCombo)
    }

    fun isInitialized(): Boolean = legacySubscriptionDataSource.isInitialized()

    /** The main account's user. */
    fun getGupUser(): LiveData<GupUser?> = legacySubscriptionDataSource.getGupUserLiveData()

    /** The reader's user for [localPublication] (a site code); the main account's for null. */
    suspend fun getGupUser(localPublication: String?): GupUser? = withContext(Dispatchers.IO) {
        // The lookup runs on Dispatchers.IO so it does not block the caller's thread; callers must
        // be inside a coroutine.
        gupUserLegacyLocalDataSource.getGupUser(localPublication)
    }
}
