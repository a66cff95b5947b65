/*
 * Pages a hero news item with its extra hero articles, creating one FrontStackedHeroArticle view
 * per page. Page 0 shows the main content and page n shows extraHeroContent[n - 1], so getCount is
 * one more than the extra list's size. Each page's click and long-click listeners report that
 * page's content to the shared click listener and log an analytics tap, and the view itself serves
 * as the page key.
 */
package com.alravik.android.news.features.base.view

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.news.SectionNewsListViewModel

class FrontHeroPagerAdapter(
    var data: SectionNewsListViewModel.NewsListHeroContentItem,
    var sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
    val analyticsModuleName: String
) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val heroArticle = FrontStackedHeroArticle(container.context)
        heroArticle.setBackgroundColor(ContextCompat.getColor(heroArticle.context, R.color.standard_background_color))

        // The viewed flag always comes from the main content's id, whichever page is being built.
        val isViewed = RealmDb.isViewed(data.content.id)
        var content = data.content
        // With no extra list, every position falls back to the main content.
        if (position > 0 && data.extraHeroContent != null) {
            content = data.extraHeroContent!![position - 1]
        }

        val viewModel = FrontContentViewModel.Mapper.map(content, content.headline, content.promoImage, container.context, FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME)
        heroArticle.setData(viewModel, sectionNewsListClickListener, isViewed, position)
        // Fixed copy of the resolved content, so the listeners below report this page's article.
        val finalContent = content
        heroArticle.setContentClickListener { view ->
            AnalyticsUtility.setOriginatingFrontCardContext(
                finalContent.contentType != Content.ContentType.TEXT,
                true,
                false
            )
            // Modules whose name contains "premium" report position -1 to the click listener; the
            // rest report the page index.
            val modulePosition = if (analyticsModuleName.contains("premium")) {
                -1
            } else {
                position
            }
            sectionNewsListClickListener.onContentClicked(finalContent, view, modulePosition, data.sectionType)
            // The analytics position is 1-based, so page 0 is logged as 1.
            AnalyticsUtility.gaModuleArticleTap(view.context, analyticsModuleName, finalContent, position + 1)
        }
        heroArticle.setOnLongClickListener { view ->
            sectionNewsListClickListener.onLongClicked(finalContent, view, 0)
            // Returning true consumes the long press, so no normal click follows; the listener
            // always gets position 0.
            true
        }
        container.addView(heroArticle)
        // Returning the view itself is what lets isViewFromObject compare by identity.
        return heroArticle
    }

    override fun getCount(): Int {
        return 1 + (data.extraHeroContent?.size ?: 0)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The key is the view returned by instantiateItem, so it can be removed directly.
        container.removeView(obj as View)
    }
}
