/*
 * A settings screen with one button and a status line: a press disables the button, reads the
 * navigation from the bundled raw config and hands it to UpdateDownloadedArticles. That class's
 * completion callback then shows the finished status and enables the button again.
 */
package com.alravik.android.news.settings

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.euclid_repository.IApiEnvironment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Offline reading: downloads the articles of every front at the reader's request. */
@AndroidEntryPoint
class ActivityDownloadAllArticles : Hilt_ActivityDownloadAllArticles() {

    @Inject
    lateinit var analytics: IAnalyticsService

    @Inject
    lateinit var apiEnvironment: IApiEnvironment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics.setScreenName("download_all_articles")
        val status = TextView(this)
        val download = Button(this).apply { setText(R.string.settings_download_all) }
        download.setOnClickListener {
            // The button stays disabled until the completion callback runs, so a second press
            // cannot start downloads that overlap the first.
            download.isEnabled = false
            status.setText(R.string.settings_downloading)
            val navigation = NewsContent.getNavigation(this, R.raw.nav_config)
            // Only this callback enables the button again; if it never runs, the button stays
            // disabled and the status keeps showing the downloading text.
            UpdateDownloadedArticles(navigation, applicationContext, Runnable {
                status.setText(R.string.settings_downloaded)
                download.isEnabled = true
            }, apiEnvironment).run()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(download)
            addView(status)
        })
    }
}
