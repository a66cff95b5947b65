/*
 * Defines the starting tab lists, in display order, that GetBottomBarUseCase chooses between
 * before adding or removing tabs.
 */
package com.alravik.android.news.features.front.domain

/**
 * Each menu is a mutable list held by a singleton, so editing it in place would change the group
 * for every later caller; GetBottomBarUseCase copies it first.
 */
sealed class TldGroup(val menu: MutableList<BottomBarItem> = mutableListOf()) {
    object Base : TldGroup(mutableListOf(BottomBarItem.TopStories, BottomBarItem.Sections, BottomBarItem.Saved))
    object Popular : TldGroup(mutableListOf(BottomBarItem.TopStories, BottomBarItem.Popular, BottomBarItem.Sections, BottomBarItem.Saved))
    object Version2 : TldGroup(mutableListOf(BottomBarItem.TopStories, BottomBarItem.ForYou, BottomBarItem.Sections, BottomBarItem.Topics, BottomBarItem.Saved))
    object ForYou : TldGroup(mutableListOf(BottomBarItem.TopStories, BottomBarItem.ForYou, BottomBarItem.Sections, BottomBarItem.Saved))
    object Saved : TldGroup(mutableListOf(BottomBarItem.TopStories, BottomBarItem.Sections, BottomBarItem.Topics, BottomBarItem.Saved))
    object Tablet : TldGroup(mutableListOf(BottomBarItem.TopStories, BottomBarItem.Popular, BottomBarItem.Sections, BottomBarItem.Topics, BottomBarItem.Saved))
}
