/*
 * Adds a time2 text view to the gloss card's time row at construction and reads the card's save
 * icon, which toggleSavedState then sets from SavedContent.
 */
package com.alravik.android.news.features.saved

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.view.FrontGlossArticle
import com.alravik.android.news.features.base.view.SavedArticleIcon

/**
 * A picture-led card of the Saved tab: the gloss card with the time the story was saved (time2)
 * and a save button that shows whether the story is still saved.
 */
class SavedGlossArticle(context: Context) : FrontGlossArticle(context) {

    /**
     * Looked up after FrontGlossArticle's constructor returns, because Kotlin runs property
     * initializers after the superclass constructor.
     */
    private val save: SavedArticleIcon = findViewById(R.id.gloss_save)

    init {
        findViewById<ViewGroup>(R.id.time_and_aux_container).addView(TextView(context).apply {
            id = R.id.time2
            textSize = 12f
            // The density is truncated before scaling: at density 2.75, 2 * 8 gives 16 pixels, not
            // 22.
            setPadding(resources.displayMetrics.density.toInt() * 8, 0, 0, 0)
        })
    }

    /** Brings the save button up to date with whether [contentId] is saved. */
    fun toggleSavedState(contentId: String) {
        save.isSelected = SavedContent.isFavorite(contentId)
        save.updateImage()
    }
}
