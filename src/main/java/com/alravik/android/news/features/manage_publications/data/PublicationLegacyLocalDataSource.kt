/*
 * Reads and writes the user's selected publication and followed publication list through
 * PreferencesManager, always passing the injected application context. The selection limit it
 * reports comes from a subscription feature check made on each call.
 */
package com.alravik.android.news.features.manage_publications.data

import android.content.Context

import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class PublicationLegacyLocalDataSource @Inject constructor(
    @ApplicationContext private val context: Context
) : PublicationDataSource {

    private var maxSelectedProperties = 5

    override fun setMaxSelectedProperties(maxSelectedProperties: Int) {
        this.maxSelectedProperties = maxSelectedProperties
    }

    override fun getMaxSelectedProperties(): Int {
        // The limit is worked out again on every call: 10 when the user has ExpandedAccess,
        // otherwise 5.
        return if (SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.ExpandedAccess.id)) {
            10
        } else {
            5
        }
    }

    override fun getSelectedPublication(): String {
        return PreferencesManager.getPublicationSelectedAppId(context)
    }

    override fun setSelectedPublication(value: String) {
        PreferencesManager.setPublicationsSelectedAppId(context, value)
    }

    override fun getFollowedPublicationsList(): List<String> {
        return PreferencesManager.getSelectedPublicationsList(context)
    }

    /**
     * The whole list is passed on in one call, so callers must send the full followed set each
     * time.
     */
    override fun setFollowedPublicationsList(value: List<String>) {
        PreferencesManager.setSelectedPublicationsList(context, value)
    }
}
