package com.alravik.android.subscriptions.data

import android.content.Context
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.subscriptions.SubscriptionStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The GUP users the subscription library has stored on the device.
 */
class GupUserLegacyLocalDataSource @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /** The user for [siteCode] (a local publication or feature); the main account's for null. */
    fun getGupUser(siteCode: String?): GupUser? = SubscriptionStore.getUserData(context, siteCode)
}
