package com.alravik.android.news.features.front.domain

/**
 * The tabs of the main screen's bottom bar, left to right.
 */
data class BottomBar(val items: MutableList<BottomBarItem>)
