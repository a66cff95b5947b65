/*
 * Defines the bottom navigation tabs, each a singleton pairing a view id, an icon drawable and a
 * title string resource; because they are objects, the list contains and remove calls in
 * GetBottomBarUseCase match them by identity.
 */
package com.alravik.android.news.features.front.domain

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.alravik.android.news.R

/**
 * titleString starts empty and is set only for ENewspaper and Puzzles, from configuration; as a
 * var on a singleton it keeps that value for every later reader.
 */
sealed class BottomBarItem(
    @param:IdRes
    val id: Int,
    @param:DrawableRes
    val iconDrawableId: Int,
    @param:StringRes
    val titleResId: Int,
    var titleString: String = ""
) {
    object TopStories : BottomBarItem(R.id.top_stories_tab, R.drawable.top_stories_icon_selector, R.string.navigation_tab_top_stories)
    object ForYou : BottomBarItem(R.id.for_you_tab, R.drawable.for_you_icon_selector, R.string.navigation_tab_for_you)
    object Sections : BottomBarItem(R.id.sections_tab, R.drawable.ic_sections, R.string.navigation_tab_sections)
    object Popular : BottomBarItem(R.id.most_popular_tab, R.drawable.discover_icon_selector, R.string.navigation_tab_discover)
    object Saved : BottomBarItem(R.id.saved_articles_tab, R.drawable.saved_articles_icon_selector, R.string.navigation_tab_saved_articles)
    object Topics : BottomBarItem(R.id.alerts_tab, R.drawable.my_topics_icon_selector, R.string.navigation_tab_my_topics)
    object Puzzles : BottomBarItem(R.id.puzzles_tab, R.drawable.puzzles_icon_selector, R.string.navigation_tab_puzzles)
    object ENewspaper : BottomBarItem(R.id.e_edition_tab, R.drawable.e_newspaper_icon_selector, R.string.navigation_tab_e_edition)
}
