/*
 * Plays a video by loading its page URL in a WebView with JavaScript on and autoplay allowed. The
 * companion's builders share one base intent that carries the video's url and headline, then add
 * the section, launch source, cst and player type. onCreate reads the URL and title back out of
 * the intent.
 */
package com.alravik.android.news.features.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity

/**
 * A video, played on its page.
 */
class ActivityVideo : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        // A video without a headline stores a null title extra, so the screen title falls back to
        // an empty string.
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // Lets the page start playback without a tap, so the video can begin as soon as the
            // page loads.
            settings.mediaPlaybackRequiresUserGesture = false
            webViewClient = WebViewClient()
            // A video with a null url leaves a null extra, and then nothing loads.
            intent.getStringExtra(EXTRA_URL)?.let { loadUrl(it) }
        }
    }

    /**
     * Each key is prefixed with the class name so it cannot clash with another screen's keys in
     * the same intent.
     */
    companion object {
        const val EXTRA_URL = "ActivityVideo.URL"
        const val EXTRA_TITLE = "ActivityVideo.TITLE"
        const val EXTRA_SECTION = "ActivityVideo.SECTION"
        const val EXTRA_LAUNCH_SOURCE = "ActivityVideo.LAUNCH_SOURCE"
        const val EXTRA_CST = "ActivityVideo.CST"
        const val EXTRA_PLAYER_TYPE = "ActivityVideo.PLAYER_TYPE"

        /**
         * Both public builders start here, so the url and title extras are always present, though
         * they may be null when the video has no url or headline.
         */
        private fun intent(context: Context, video: Video) = Intent(context, ActivityVideo::class.java)
            .putExtra(EXTRA_URL, video.url)
            .putExtra(EXTRA_TITLE, video.headline)

        /**
         * Plays [video] from a front or list ([launchSource]); [playlist], [position] and
         * [publicationName] are those of the list when it is one.
         */
        @JvmStatic
        fun getExternalIntentForContent(
            context: Context,
            video: Video,
            playlist: String?,
            analyticsFrontName: String?,
            position: Int?,
            launchSource: String,
            cst: String?,
            publicationName: String?,
            playerType: String
        ): Intent = intent(context, video)
            .putExtra(EXTRA_SECTION, analyticsFrontName)
            .putExtra(EXTRA_LAUNCH_SOURCE, launchSource)
            .putExtra(EXTRA_CST, cst)
            .putExtra(EXTRA_PLAYER_TYPE, playerType)

        /** Plays [video] from a personalized module of section [launchingSection]. */
        @JvmStatic
        fun getExternalIntentForPersonalizeModule(
            context: Context,
            video: Video,
            launchingSection: String?,
            position: Int,
            cst: String?,
            launchSource: String,
            playerType: String
        ): Intent = intent(context, video)
            .putExtra(EXTRA_SECTION, launchingSection)
            .putExtra(EXTRA_LAUNCH_SOURCE, launchSource)
            .putExtra(EXTRA_CST, cst)
            .putExtra(EXTRA_PLAYER_TYPE, playerType)
    }
}
