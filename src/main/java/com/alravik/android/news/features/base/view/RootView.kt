package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The root of the main screen's layout, over which prompts for the whole screen are shown.
 */
class RootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Whether this screen has shown its modal over the fronts (see FrontUtils.showFrontModal). */
    var frontModalShown = false
}
