package com.alravik.android.content

import android.content.Context
import android.os.Bundle

/**
 * The analytics events that injected screens and view models report.
 */
interface IAnalyticsService {
    /** The screen now shown; later events are reported as happening on it. */
    fun setScreenName(screenName: String)

    /** A section opened from the navigation ribbon. */
    fun gaNavigateToSectionFromRibbon(context: Context, sectionName: String)

    /** An action taken on the current screen, such as a button tap. */
    fun gaScreenAction(context: Context, action: String)

    /** Stores the campaign that brought the reader in as a user property. */
    fun gaStoreCampaignUserProp(campaign: String)

    /** A sign-in; [params] are sent with the login event. */
    fun gaUserLoggedIn(params: Bundle)

    /** A front picked as the default home. */
    fun gaDefaultHomeFront(context: Context, frontName: String)
}
