package com.alravik.android.news.features.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.news.features.standalone.showStory
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The article screen. It is opened for one piece of content (with the section and front it was
 * opened from), or for a list of contents starting at one of them; for now it shows the headline
 * and description of the content it was opened for.
 */
@AndroidEntryPoint
class ActivityArticle : Hilt_ActivityArticle() {

    @Inject
    lateinit var getPopularArticlesUsecase: GetPopularArticlesUsecase

    private var request: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        val contentId = intent.getStringExtra(EXTRA_CONTENT_ID) ?: return
        title = intent.getStringExtra(EXTRA_SECTION_NAME) ?: ""
        request = showStory(contentId)
    }

    override fun onDestroy() {
        request?.cancel()
        super.onDestroy()
    }

    override fun errorDialogFragmentButtonClicked() {
        finish()
    }

    companion object {
        const val EXTRA_CONTENT_ID = "ActivityArticle.CONTENT_ID"
        const val EXTRA_CONTENT_IDS = "ActivityArticle.CONTENT_IDS"
        const val EXTRA_SECTION_NAME = "ActivityArticle.SECTION_NAME"
        const val EXTRA_NAV_MODULE_NAME = "ActivityArticle.NAV_MODULE_NAME"
        const val EXTRA_SECONDARY_FEED_POSITIONS = "ActivityArticle.SECONDARY_FEED_POSITIONS"
        const val EXTRA_SECTION_TYPE = "ActivityArticle.SECTION_TYPE"
        const val EXTRA_CST = "ActivityArticle.CST"
        const val EXTRA_EXCLUDE_IDS = "ActivityArticle.EXCLUDE_IDS"

        /**
         * Opens the content [contentId] from the front [navModuleName] of section [sectionName];
         * [excludeIds] are stories the reader has already seen on the way here.
         */
        @JvmStatic
        @JvmOverloads
        fun getLaunchIntent(
            context: Context?,
            contentId: String,
            sectionName: String,
            navModuleName: String,
            secondaryFeedPositionsMap: Map<FrontElementType?, Int?>?,
            sectionType: SectionType?,
            cst: String? = null,
            excludeIds: Set<String>? = null
        ): Intent = Intent(context, ActivityArticle::class.java)
            .putExtra(EXTRA_CONTENT_ID, contentId)
            .putExtra(EXTRA_SECTION_NAME, sectionName)
            .putExtra(EXTRA_NAV_MODULE_NAME, navModuleName)
            .putExtra(EXTRA_SECONDARY_FEED_POSITIONS, secondaryFeedPositionsMap?.let { HashMap(it) })
            .putExtra(EXTRA_SECTION_TYPE, sectionType)
            .putExtra(EXTRA_CST, cst)
            .putExtra(EXTRA_EXCLUDE_IDS, excludeIds?.let { ArrayList(it) })

        /** Opens the contents [contentIds], starting at [contentId]. */
        @JvmStatic
        fun getAssetListLaunchIntent(
            context: Context,
            contentId: String,
            contentIds: List<String>,
            cst: String?
        ): Intent = Intent(context, ActivityArticle::class.java)
            .putExtra(EXTRA_CONTENT_ID, contentId)
            .putStringArrayListExtra(EXTRA_CONTENT_IDS, ArrayList(contentIds))
            .putExtra(EXTRA_CST, cst)
    }
}
