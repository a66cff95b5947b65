/*
 * Records the feedback screen name with analytics, then shows the configuration's feedbackUrl in
 * SettingsActivity's WebView.
 */
package com.alravik.android.news.settings

import android.os.Bundle
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.IAnalyticsService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The reader's feedback form, the configuration's feedback page. */
@AndroidEntryPoint
class FeedbackActivity : Hilt_FeedbackActivity() {

    @Inject
    lateinit var analytics: IAnalyticsService

    @Inject
    lateinit var appConfig: IApplicationConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so a rotation records the screen again.
        analytics.setScreenName("feedback")
        showPage(appConfig.feedbackUrl)
    }
}
