/*
 * Holds the Teads in-read ad state and rules for articles. Callers get a fresh settings builder
 * only when Teads is on and the article allows ads, then run includeInArticle over the rows to
 * place the ad. The served ad and tracker views are kept in two process-wide fields that every
 * article shares.
 */
package com.alravik.android.news.features.article.utils

import android.view.View
import com.alravik.android.configuration.entities.TeadsConfig
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.news.features.article.ArticleViewModel
import com.alravik.android.news.features.article.TabletArticleViewModel
import tv.teads.sdk.TeadsMediationSettings
import tv.teads.sdk.renderer.InReadAdView

/**
 * The Teads in-read ad of articles: where it goes among the article's rows, the settings its ad
 * request carries, and the ad view and tracker view once Teads has served them.
 */
object TeadsUtility {
    /** The row type of the in-read ad. */
    private const val TEADS_VIEW_TYPE = 107

    /** Row types of phone paragraphs. */
    private val PHONE_PARAGRAPH_TYPES = setOf(16, 103, 106)

    /** The row type of tablet text wrapped around its chunk's ads and assets. */
    private const val WRAPPED_TEXT_VIEW_TYPE = 202

    /** The in-read ad view Teads served for the article being read, if any. */
    @JvmStatic
    var teadsAd: InReadAdView? = null

    /** The view Teads tracks the ad's visibility with, shown with [teadsAd]. */
    @JvmStatic
    var trackerView: View? = null

    /**
     * The settings of an ad request that may be answered by Teads, or null when Teads is off or
     * the article carries no ads.
     */
    @JvmStatic
    fun getTeadsAdSettings(article: Article, teadsConfig: TeadsConfig): TeadsMediationSettings.Builder? =
        if (teadsConfig.enabled && article.areAdsEnabled()) TeadsMediationSettings.Builder() else null

    /**
     * The article's rows with the in-read ad after the configured number of paragraphs: on phones
     * an ad row of its own, on tablets in the wrapped text row of that paragraph chunk. The rows
     * are unchanged when Teads is off or the article is shorter.
     */
    @JvmStatic
    fun includeInArticle(teadsConfig: TeadsConfig, items: List<ArticleViewModel.ArticleItem>, isPhone: Boolean): List<ArticleViewModel.ArticleItem> {
        // Works on a copy, so the caller's list is never changed.
        val result = ArrayList(items)
        if (!teadsConfig.enabled) return result
        var paragraphs = 0
        for (i in result.indices) {
            val item = result[i]
            // The count grows only for matching rows, as && stops before ++; with phoneParagraph 3
            // and rows [16, 5, 103, 16], the ad row goes after the second 16. A limit of 0 or less
            // never matches.
            if (isPhone && item.itemViewType in PHONE_PARAGRAPH_TYPES && ++paragraphs == teadsConfig.phoneParagraph) {
                result.add(i + 1, ArticleViewModel.AdItem(TEADS_VIEW_TYPE, "teads", -1))
                // Stops right after the insert, so the shifted indices are never walked.
                break
            }
            if (!isPhone && item is TabletArticleViewModel.BodyItem && item.itemViewType == WRAPPED_TEXT_VIEW_TYPE &&
                ++paragraphs == teadsConfig.tabletParagraph) {
                // The tablet ad replaces the chunk's row, keeping its chunk and position but with
                // the ad's view type.
                result[i] = TabletArticleViewModel.BodyItem(item.bodyChunk, TEADS_VIEW_TYPE, item.position)
                break
            }
        }
        return result
    }
}
