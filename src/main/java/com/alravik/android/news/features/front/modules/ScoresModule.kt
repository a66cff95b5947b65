/*
 * Shows one padded text link. Its text is the scores title with the league filled in, and a tap
 * passes the league to the click listener. update does nothing, because the view never changes
 * after it is built.
 */
package com.alravik.android.news.features.front.modules

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.view.Front

/**
 * The scores module of a front: a link to the scores of its [league] (none named: the scores
 * screen's own).
 */
class ScoresModule(
    private val league: String?,
    context: Context,
    private val newsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
) : Front.FrontModule() {
    private val scoresView = TextView(context).apply {
        // A null league is filled in as an empty string, and trim then drops any space left at
        // either end of the title.
        text = context.getString(R.string.scores_module_title, league.orEmpty()).trim()
        val padding = resources.getDimensionPixelSize(R.dimen.article_margin)
        setPadding(padding, padding, padding, padding)
        // The listener gets an empty string, never null, when no league is set.
        setOnClickListener { newsListClickListener.onScoresClicked(league.orEmpty()) }
    }

    override fun getView(container: ViewGroup): View = scoresView

    override fun update(context: Context) {}
}
