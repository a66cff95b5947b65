/*
 * Registers two application-wide singletons with Hilt. One is an IAnalyticsService that turns each
 * interface call into one AnalyticsUtility call; the other supplies the shared ParselyUtility
 * object as IParselyUtility. The provider functions sit in the companion object, so the abstract
 * module is never instantiated, and @Singleton makes the graph reuse one instance for the whole
 * application.
 */
package com.alravik.android.news.di

import android.content.Context
import android.os.Bundle
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.utils.IParselyUtility
import com.alravik.android.utils.ParselyUtility
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the app's analytics: the events of injected screens, reported through
 * [AnalyticsUtility], and Parse.ly tracking.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AppAnalyticsModule {
    companion object {
        @Provides
        @Singleton
        fun provideIAnalyticsService(@ApplicationContext context: Context): IAnalyticsService = AnalyticsService()

        /**
         * Returns the ParselyUtility object itself, so every injection point shares the same
         * instance.
         */
        @Provides
        @Singleton
        fun provideParselyUtility(): IParselyUtility = ParselyUtility
    }
}

/** Reports the events of [IAnalyticsService] as Google Analytics events. */
private class AnalyticsService : IAnalyticsService {
    override fun setScreenName(screenName: String) = AnalyticsUtility.setScreenName(screenName)

    /**
     * Every call passes "ribbon" as the last argument.
     */
    override fun gaNavigateToSectionFromRibbon(context: Context, sectionName: String) =
        AnalyticsUtility.gaNavigateToSection(context, sectionName, "ribbon")

    /**
     * Logs a fixed event name with a one-entry map; for example, an action of "refresh" logs
     * screen_action with action = refresh.
     */
    override fun gaScreenAction(context: Context, action: String) =
        AnalyticsUtility.logEvent("screen_action", mapOf("action" to action))

    override fun gaStoreCampaignUserProp(campaign: String) =
        AnalyticsUtility.setUserProperty("store_campaign", campaign)

    /**
     * The caller's Bundle is passed on unchanged as the login event's parameters.
     */
    override fun gaUserLoggedIn(params: Bundle) = AnalyticsUtility.logEvent("login", params)

    override fun gaDefaultHomeFront(context: Context, frontName: String) =
        AnalyticsUtility.logEvent("default_home_front", mapOf("front" to frontName))
}
