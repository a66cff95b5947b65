/*
 * A two-value setting a screen uses to choose how its up arrow navigates.
 */
package com.alravik.android.news.features.base.utils

/**
 * What the toolbar's up arrow does on a screen: go up to the screen's parent (the main screen by
 * default), or go back to whatever screen opened it.
 */
enum class ActivityUpBehavior {
    UP,
    BACK
}
