/*
 * Runs the start-up work that depends on the application configuration and keeps a shared queue of
 * extra tasks that need that configuration. runTasks uses the passed config to set up the content
 * API, analytics, ads, newsletters, the paywall meter, the section-name migration, Taboola and
 * alert tags. It then invokes every queued task and finally sets appTasksHaveRun. addTask always
 * appends to the queue; once that flag is set, it also runs the task at once with the config
 * loaded from the context. The queue and the flag live in the companion object, so every caller in
 * the process shares them.
 */
package com.alravik.android.news.features.configuration

import android.app.Application
import android.content.Context
import android.util.Log

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.alravik.android.ads.AdUtility
import com.alravik.android.configuration.entities.AlertTag
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.content.utils.prefs.PreferencesManager as ContentPreferencesManager
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.AppUpdater
import com.alravik.android.news.features.base.utils.SectionUtils
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.front.modules.newsletter.NewsLetterUseCase
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.settings.home_selection.DefaultHomeServiceImpl
import com.alravik.android.news.utils.MigrateSectionDisplayNameToNameUseCase
import com.alravik.android.utils.AppConfigValues
import com.alravik.android.utils.NavigationTransformer
import com.alravik.android.utils.ParselyUtility
import com.taboola.android.TBLPublisherInfo
import com.taboola.android.Taboola

import java.util.GregorianCalendar

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Holds tasks that need the app config. Tasks added after runTasks has executed run
 * immediately with the current config; tasks added before that run when runTasks executes.
 */
public class AppConfigTasks {

    companion object {
        /**
         * Becomes true only as the last step of runTasks and is never set back to false. Before
         * that, addTask only queues.
         */
        private var appTasksHaveRun = false

        /**
         * Tasks are never removed after running, so any later runTasks call invokes all of them
         * again.
         */
        private val tasks: ArrayList<((Context, ApplicationConfiguration) -> Unit)> = ArrayList()

        /**
         * adds a task to be run in the context of the new config.  If app tasks have already been run, task runs right on this thread
         */
        @JvmStatic
        public fun addTask(context: Context, task: ((Context, ApplicationConfiguration) -> Unit)) {
            tasks.add(task)

            // After runTasks has finished, the new task runs here on the caller's thread with the
            // config from getAppConfig instead of waiting for another runTasks call.
            if (appTasksHaveRun) {
                val appConfig = ApplicationConfiguration.getAppConfig(context)
                task.invoke(context, appConfig)
            }
        }

        @JvmStatic
        public fun runTasks(
            context: Context,
            appConfig: ApplicationConfiguration,
            isAppUpdate: Boolean
        ) {

            Log.d("AppConfigTasks", "runAppConfigTasks")

            // Firebase analytics is set up only when Utils.isAmazonBuild returns false.
            if (!Utils.isAmazonBuild()) {
                AnalyticsUtility.initFirebaseAnalytics(context)
            }


            // The update-only work runs before any of the setup below.
            if (isAppUpdate) {
                // Handle cleanup, one time tasks after app update.
                AppUpdater.doAppUpdateConfigTasks(context, appConfig)
            }

            initContentApiService(
                context,
                appConfig.contentApiUrlPattern,
                context.getString(R.string.content_api_key),
                appConfig.siteCode
            )
            // set the default home service options using values in app config
            DefaultHomeServiceImpl.initialize(
                appConfig.homeScreenOptions,
                NewsContent.getNavigation(
                    context,
                    R.raw.nav_config,
                    NavigationTransformer()
                ).allModulesNames
            )

            AnalyticsUtility.trackSubscriptionDuration(context)

            (context.applicationContext as? Application)?.run {
                if (appConfig.isParselyEnabled) {
                    ParselyUtility.initialize(
                        this,
                        context.getString(R.string.parsely_site_id),
                        context.getString(R.string.app_name)
                    )
                }

                AdUtility.initCriteo(
                    this,
                    appConfig.criteoConfig,
                    appConfig.adConfiguration
                )
            }

            ContentPreferencesManager.setBcTileEnabled(context, appConfig.isBcTileEnabled)
            SectionUtils.initShortcuts(context, appConfig.homeScreenShortcutsEnabled)
            AutoNavUserHomeTracker.setAutoNavUserHomeInactivityPeriod(appConfig.getautoNavUserHomeInactivityPeriodInMillis())

            //Initialize News Letter Data
            appConfig.newsLetterConfigs.let { newsLetterConfigs ->
                if (newsLetterConfigs.any { newsLetterConfig -> newsLetterConfig.enabled }) {
                    // Details load if at least one newsletter config is enabled. The business unit
                    // code, however, always comes from the first config in the list, whether or
                    // not that one is enabled.
                    val businessUnitCode = newsLetterConfigs.first().businessUnitCode
                    // Builds the service string followed by a query, for example
                    // service?businessUnitCode=B&api_key=K. The values are joined as they are.
                    val newsletterUrl =
                        context.getString(R.string.newsletter_service) + "?" + "businessUnitCode=" + businessUnitCode + "&api_key=" + context.getString(
                            R.string.newsletter_api_key
                        )
                    NewsLetterUseCase.loadNewsletterDetails(newsletterUrl, context)
                }
            }

            // check the paywall meter date and reset it once the reset date has passed
            GregorianCalendar().let {
                // With no stored reset date, the meter is reset at once. With a stored date, it is
                // reset only when the current time is after that date.
                PreferencesManager.getPaywallMeterResetDate(context)?.let { nextResetDateMillis ->
                    if (it.after(nextResetDateMillis)) {
                        PreferencesManager.resetMonthlyPaywallMeter(context)
                    }
                } ?: PreferencesManager.resetMonthlyPaywallMeter(context)
            }

            // The app-open event uses the token stored in adjustTokens under the key named by the
            // adjustAppOpenKey string resource.
            if (appConfig.isAdjustEnabled(context.applicationContext)) {
                Adjust.trackEvent(
                    AdjustEvent(appConfig.adjustTokens.get(context.applicationContext.resources.getString(R.string.adjustAppOpenKey)))
                )
                AnalyticsUtility.gaAdjustCampaignId(context.applicationContext)
            }

            // The migration runs once. The flag is set after this block even when the use case
            // returns null, so a null result is not retried on later runs.
            if (!PreferencesManager.hasSectionDisplayNamesMigrated(context)) {
                val sectionNameToDisplayNameSelectedSections =
                    PreferencesManager.getSelectedSections(context)
                val navContent = NewsContent.getNavigation(context, R.raw.nav_config)
                val navModules = navContent.allModules
                val selectedSectionNameToDisplayYourName =
                    PreferencesManager.getSelectedYourSection(context)
                // When the use case returns a result, the sections to remove are removed first,
                // then the ones to add are saved, and finally the your-section selection is
                // replaced with currentSelectedSectionToReplace.
                MigrateSectionDisplayNameToNameUseCase(
                    sectionNameToDisplayNameSelectedSections,
                    navModules,
                    selectedSectionNameToDisplayYourName
                ).invoke()?.apply {
                    this.selectedSectionNamesToRemove.forEach { section ->
                        PreferencesManager.removeSelectedSections(context, section)
                    }
                    this.selectedSectionsNamesToAdd.forEach { section ->
                        PreferencesManager.setSelectedSections(context, section)
                    }
                    PreferencesManager.setSelectedYourSection(
                        context,
                        this.currentSelectedSectionToReplace
                    )
                }
                PreferencesManager.setSectionDisplayNamesMigrated(context)
            }

            if (appConfig.taboolaFrontsConfig.enabled) {
                // Initialize Taboola SDK
                val publisherInfo: String =
                    context.resources.getString(R.string.taboola_publisher_info)
                val publisherInfoApplication = TBLPublisherInfo(publisherInfo)
                // Taboola is initialized only when the fronts config is enabled. Its publisher
                // info comes from a string resource.
                Taboola.init(publisherInfoApplication)
            }
            // All alert tag values are serialized together as one JSON list with
            // kotlinx.serialization and saved in a single call.
            appConfig.alertTags.values.run {
                PreferencesManager.setAllAlertTagConfigs(
                    context,
                    Json.encodeToString<Collection<AlertTag>>(this)
                )
            }

            // Stored in a shared holder so code outside this config path can read the website
            // value.
            AppConfigValues.website = appConfig.website

            // Queued tasks run last, after all the built-in setup above has used the same config.
            tasks.forEach { task ->
                task.invoke(context, appConfig)
            }

            appTasksHaveRun = true
        }
    }
}
