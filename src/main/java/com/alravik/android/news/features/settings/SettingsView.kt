/*
 * Builds the settings screen in code as a vertical list inside a ScrollView. The list holds one
 * switch per configured alert tag, a quiet time bar, and text rows that open other screens or call
 * the host through SettingsFragmentCallback. Each row carries a PrefId tag, which onResume uses to
 * scroll to the entry named by setTarget. Test option rows start hidden: the seventh tap on the
 * version row shows them, and onBackPressed hides them again and resets the count. The host should
 * call onResume each time the screen returns, so the alert switches match the stored preferences.
 */
package com.alravik.android.news.features.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.configuration.IStoreData
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.base.view.QuietTimeBar
import com.alravik.android.news.features.front.utils.BreakingNews
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.settings.test_options.ActivityRemoteConfigQA
import com.alravik.android.news.features.settings.test_options.ActivityTargetingQA
import com.alravik.android.news.features.settings.test_options.YourSectionsQaActivity
import com.alravik.android.news.settings.ActivityDownloadAllArticles
import com.alravik.android.news.settings.ActivityLawyerese
import com.alravik.android.news.settings.ActivityProfile
import com.alravik.android.news.settings.ActivitySubscriptionSupport
import com.alravik.android.news.settings.FaqActivity
import com.alravik.android.news.settings.FeedbackActivity
import com.alravik.android.news.settings.home_selection.ActivityHomeScreenSelection
import com.alravik.android.news.settings.test_options.ActivityAppStateSetter
import com.alravik.android.news.settings.test_options.ActivityLocationPicker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The settings list: the alerts and quiet time, general settings, account and help, and, after
 * seven taps on the version, the hidden test options.
 */
@AndroidEntryPoint
class SettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Hilt_SettingsView(context, attrs) {

    @Inject
    lateinit var analytics: IAnalyticsService

    @Inject
    lateinit var applicationConfiguration: IApplicationConfiguration

    @Inject
    lateinit var preferencesRepository: IPreferencesRepository

    @Inject
    lateinit var storeData: IStoreData

    @Inject
    lateinit var breakingNews: BreakingNews

    /**
     * A ScrollView takes a single direct child, so every heading, switch and row goes into this
     * list instead.
     */
    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Maps each alert prefKey to its switch, so onResume can set every switch from the stored
     * preference.
     */
    private val alertSwitches = mutableMapOf<String, SwitchCompat>()
    private val testOptions = mutableListOf<View>()
    private var versionTaps = 0
    private var callback: SettingsFragmentCallback? = null
    private var target: String? = null

    init {
        addView(list)
        heading(R.string.settings_notifications)
        // applicationConfiguration can be used here because the Hilt_SettingsView constructor has
        // already injected it. The switches appear in the map's iteration order.
        applicationConfiguration.alertTags.values.forEach { alertTag ->
            val switch = SwitchCompat(context).apply {
                text = alertTag.name
                // Every alert switch shares this tag. A NOTIFICATIONS target therefore scrolls to
                // the first switch, the one findViewWithTag meets first.
                tag = PrefId.NOTIFICATIONS
                // The click has already flipped the switch when this runs, so isChecked is the new
                // state passed to AlertsHelper.
                setOnClickListener { AlertsHelper.toggleTag(alertTag, isChecked, context) }
            }
            alertSwitches[alertTag.prefKey] = switch
            list.addView(switch)
        }
        list.addView(QuietTimeBar(context).apply { tag = PrefId.QUIET_TIME })
        heading(R.string.settings_general)
        row(PrefId.DEFAULT_HOME, R.string.settings_default_home) { open(ActivityHomeScreenSelection::class.java) }
        row(PrefId.OFFLINE_READING, R.string.settings_offline_reading) { open(ActivityDownloadAllArticles::class.java) }
        row(PrefId.REVIEW_APP, R.string.settings_review_app) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeData.storePageUrl(context))))
        }
        heading(R.string.settings_account)
        row(PrefId.ACCOUNT_MANAGEMENT, R.string.settings_account_management) {
            context.startActivity(ActivityProfile.getProfileLaunchIntent(context, "/account/"))
        }
        row(PrefId.MANAGE_NEWSLETTERS, R.string.settings_newsletters) {
            context.startActivity(ActivityProfile.getProfileLaunchIntent(context, "/newsletters/manage/"))
        }
        heading(R.string.settings_help)
        row(PrefId.FAQ, R.string.settings_faq) { open(FaqActivity::class.java) }
        row(PrefId.FEEDBACK, R.string.settings_feedback) { open(FeedbackActivity::class.java) }
        row(PrefId.SUBSCRIPTION_SUPPORT, R.string.settings_subscription_support) { open(ActivitySubscriptionSupport::class.java) }
        row(PrefId.TERMS_OF_SERVICE, R.string.settings_terms_of_service) {
            context.startActivity(Intent(context, ActivityLawyerese::class.java)
                .putExtra(ActivityLawyerese.EXTRA_URL, applicationConfiguration.tosUrl))
        }
        // Does nothing until setSettingsFragmentCallback has been called, since callback starts
        // null. The breaking news test option behaves the same way.
        row(PrefId.NOTIFICATIONS_CATEGORY, R.string.settings_crossword_notifications) { callback?.crosswordsSettingClicked() }
        row(PrefId.ABOUT, R.string.settings_version) {
            // The test is for exactly seven. Taps one to six do nothing, the seventh shows the
            // test options, and later taps only raise the count.
            if (++versionTaps == 7) testOptions.forEach { it.visibility = View.VISIBLE }
        }
        testOption(PrefId.USE_DEV_CDN_APP_CONFIG, R.string.settings_test_remote_config) { open(ActivityRemoteConfigQA::class.java) }
        testOption(PrefId.FRONT_TEMPLATE_VARIATION, R.string.settings_test_targeting) { open(ActivityTargetingQA::class.java) }
        testOption(PrefId.SECTION_FRONT, R.string.settings_test_your_sections) { open(YourSectionsQaActivity::class.java) }
        testOption(PrefId.SHORT_SESSION, R.string.settings_test_app_state) { open(ActivityAppStateSetter::class.java) }
        testOption(PrefId.WEATHER_TEMP, R.string.settings_test_location) { open(ActivityLocationPicker::class.java) }
        testOption(PrefId.BREAKING_NEWS_BANNER, R.string.settings_test_breaking_news) { callback?.loadDebugBreakingNews() }
    }

    /** The entry to show first: a PrefId's name, such as "QUIET_TIME". */
    fun setTarget(target: String?) {
        this.target = target
    }

    fun setSettingsFragmentCallback(callback: SettingsFragmentCallback) {
        this.callback = callback
    }

    /** Shows the alerts as they stand and scrolls to the target entry. */
    fun onResume() {
        alertSwitches.forEach { (prefKey, switch) -> switch.isChecked = PreferencesManager.getAlertPref(context, prefKey) }
        // target must match a PrefId name exactly, case included. A null or unknown name, or a
        // PrefId with no tagged view, leaves entry null and nothing scrolls.
        val entry = PrefId.values().firstOrNull { it.name == target }?.let { list.findViewWithTag<View>(it) }
        // Posting defers the scroll until the views have had a layout pass. Then top is the row's
        // offset inside list, which is also the scroll offset because list is the only child.
        entry?.let { post { scrollTo(0, it.top) } }
    }

    /** Hides the test options when they show; otherwise back is not for settings. */
    fun onBackPressed(): Boolean {
        if (testOptions.none { it.visibility == View.VISIBLE }) {
            return false
        }
        testOptions.forEach { it.visibility = View.GONE }
        // Resetting the count means the version row needs seven fresh taps to show the options
        // again.
        versionTaps = 0
        return true
    }

    private fun open(screen: Class<*>) = context.startActivity(Intent(context, screen))

    private fun heading(label: Int) {
        list.addView(TextView(context).apply {
            setText(label)
            // The top gets twice the side padding and the bottom half of it, so a heading sits
            // closer to the rows below. At density 2.0 that is 32 px on the sides, 64 on top and
            // 16 below.
            setPadding(padding, padding * 2, padding, padding / 2)
            setTextColor(0xFF555555.toInt())
        })
    }

    /**
     * Adds the row to list as a side effect and returns it, so testOption can hide and record the
     * same view.
     */
    private fun row(id: PrefId, label: Int, onClick: () -> Unit): TextView = TextView(context).apply {
        setText(label)
        tag = id
        setPadding(padding, padding, padding, padding)
        setTextColor(0xFF000000.toInt())
        setOnClickListener { onClick() }
        list.addView(this)
    }

    private fun testOption(id: PrefId, label: Int, onClick: () -> Unit) {
        // Test options sit in the list like any other row but start GONE, so they take no space
        // until the seventh version tap.
        testOptions.add(row(id, label, onClick).apply { visibility = View.GONE })
    }

    /**
     * 16 dp in pixels, recomputed on every read and truncated to an int; density 2.625 gives 42.
     */
    private val padding get() = (16 * resources.displayMetrics.density).toInt()
}
