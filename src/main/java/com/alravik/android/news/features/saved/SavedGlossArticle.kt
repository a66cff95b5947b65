package com.alravik.android.news.features.saved

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.FrontGlossArticle

/**
 * A picture-led card of the Saved tab: the gloss card with the time the story was saved (time2)
 * and a save button that shows whether the story is still saved.
 */
class SavedGlossArticle(context: Context) : FrontGlossArticle(context) {

    init {
        findViewById<ViewGroup>(R.id.time_and_aux_container).addView(TextView(context).apply {
            id = R.id.time2
            textSize = 12f
            setPadding(resources.displayMetrics.density.toInt() * 8, 0, 0, 0)
        })
    }
}
