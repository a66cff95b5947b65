/*
 * Opens one story by its content id. The launch intents built in the companion put the id into
 * extras, and some callers add a site code, front name or cst. onCreate reads the id and site code
 * and starts showStory, which fetches the content and fills the headline and description views.
 * The pending request is kept in request so onDestroy can cancel it, and a button of the error
 * dialog closes the activity. showStory is an extension on BaseActivity, so any BaseActivity in
 * the module that uses the same layout can call it.
 */
package com.alravik.android.news.features.standalone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.getDefaultSiteCode
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity

/**
 * One story on its own, outside of a front's list: a breaking story, a related or saved one, one
 * of a topic. It shows the story's headline and description.
 */
class ActivityStandaloneNews : BaseActivity() {

    /**
     * Held from onCreate to onDestroy so a load still in flight can be cancelled with the
     * activity; it stays null when no content id was passed.
     */
    private var request: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        // Without a content id there is nothing to load: the activity returns early, shows the
        // empty layout, and request stays null.
        val contentId = intent.getStringExtra(EXTRA_CONTENT_ID) ?: return
        // Only the saved-article intent sets a site code, so every other launch falls back to the
        // default site.
        val siteCode = intent.getStringExtra(EXTRA_SITE_CODE) ?: getDefaultSiteCode()
        request = showStory(contentId, siteCode)
    }

    override fun onDestroy() {
        // Cancels the load if one is still pending; the null-safe call covers the early return in
        // onCreate.
        request?.cancel()
        super.onDestroy()
    }

    override fun errorDialogFragmentButtonClicked() {
        // A story that failed to load leaves nothing to show, so a button press on the error
        // dialog closes the screen.
        finish()
    }

    companion object {
        const val EXTRA_CONTENT_ID = "ActivityStandaloneNews.CONTENT_ID"
        const val EXTRA_SITE_CODE = "ActivityStandaloneNews.SITE_CODE"
        const val EXTRA_FRONT_NAME = "ActivityStandaloneNews.FRONT_NAME"
        const val EXTRA_CST = "ActivityStandaloneNews.CST"

        /**
         * Common base of the launch intents; each public builder adds its own extras on top of the
         * content id.
         */
        private fun intent(context: Context?, contentId: String) =
            Intent(context, ActivityStandaloneNews::class.java).putExtra(EXTRA_CONTENT_ID, contentId)

        /** The story of a breaking news banner, from section [sectionName]. */
        @JvmStatic
        fun getBreakingNewsIntent(context: Context?, contentId: String, sectionName: String): Intent =
            intent(context, contentId).putExtra(EXTRA_FRONT_NAME, sectionName)

        /**
         * This is the story tapped on a front. A null front name or cst is stored as a null extra.
         */
        @JvmStatic
        fun getFrontClickLaunchIntent(context: Context?, contentId: String, analyticsFrontName: String?, cst: String?): Intent =
            intent(context, contentId).putExtra(EXTRA_FRONT_NAME, analyticsFrontName).putExtra(EXTRA_CST, cst)

        @JvmStatic
        fun getRelatedArticleLaunchIntent(context: Context?, contentId: String): Intent = intent(context, contentId)

        /**
         * A null siteCode is stored as a null extra, which getStringExtra reads back as null, so
         * onCreate then uses the default site.
         */
        @JvmStatic
        fun getSavedArticleLaunchIntent(context: Context?, contentId: String, siteCode: String?): Intent =
            intent(context, contentId).putExtra(EXTRA_SITE_CODE, siteCode)

        @JvmStatic
        fun getTopicArticleLaunchIntent(context: Context?, contentId: String, analyticsFrontName: String?): Intent =
            intent(context, contentId).putExtra(EXTRA_FRONT_NAME, analyticsFrontName)
    }
}

/**
 * Loads the story [contentId] of [siteCode] into the plain story layout (`activity_article`): its
 * headline and description, or the error dialog when it can't be had.
 */
internal fun BaseActivity.showStory(contentId: String, siteCode: String = getDefaultSiteCode()): CancelableRequest =
    loadContent(true, contentId, siteCode, listener = object : ContentRetrievalListener<Content> {
        override fun onResponse(data: Content) {
            // A story with no headline falls back to its title: if headline is null and title is
            // set, the title shows.
            findViewById<TextView>(R.id.article_headline).text = data.headline ?: data.title
            findViewById<TextView>(R.id.article_description).text = data.description
        }

        override fun onError(e: Exception) {
            showErrorDialogWithException(e)
        }
    })
