/*
 * Builds a list card by inflating its layout into itself, then fills it from a front content
 * model: title, hat in the story's accent colour, time and picture. Colours, picture height and
 * toolbar padding are set by separate calls from the caller, apart from the data. The save
 * button's look is taken from saved content when data is bound, and again whenever the caller
 * asks.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.GlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.saved.SavedContent

/**
 * A front's card with its picture full width above the title, its hat, time, share and save.
 * [setStyle] picks the light (0) or dark (1, 2) colours; [setCardType] the picture's height: a
 * hero (-1, -3 in landscape) or a regular card (-2).
 */
open class FrontGlossArticle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val image: GlideImageView
    private val topInfo: TextView
    private val title: TextView
    private val time: TextView
    private val share: View
    private val save: SavedArticleIcon
    private var heroSpikesEnabled = false

    init {
        // The card is given RecyclerView layout params up front, so it spans the list's width and
        // takes its content's height.
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflating attaches the layout's views to this card, and the lookups below only find them
        // after this.
        LayoutInflater.from(context).inflate(R.layout.front_gloss_article, this, true)
        image = findViewById(R.id.gloss_image)
        topInfo = findViewById(R.id.gloss_top_info)
        title = findViewById(R.id.gloss_title)
        time = findViewById(R.id.gloss_time)
        share = findViewById(R.id.gloss_share)
        save = findViewById(R.id.gloss_save)
    }

    fun setStyle(style: Int) {
        // Any style other than 0 counts as dark, not only 1 and 2. The hat's colour is left alone
        // here, because setData gives it the story's accent colour.
        val dark = style != 0
        setBackgroundColor(if (dark) Color.BLACK else Color.WHITE)
        val textColor = if (dark) Color.WHITE else Color.BLACK
        title.setTextColor(textColor)
        time.setTextColor(textColor)
    }

    fun setCardType(cardType: Int) {
        val dp = resources.displayMetrics.density
        // Only -2 gives the short picture; every other value, unknown ones included, gives 240 dp.
        // At density 2.0 that is 360 px for a regular card and 480 px for a hero.
        image.layoutParams.height = ((if (cardType == -2) 180 else 240) * dp).toInt()
    }

    /** Leaves room above the card for the toolbar drawn over the list. */
    fun setPaddingForToolbar() {
        // Only the top padding changes, to the standard toolbar height; the other three sides keep
        // their current values.
        setPadding(paddingLeft, resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_bar_default_height_material),
            paddingRight, paddingBottom)
    }

    fun setHeroSpikesEnabled(enabled: Boolean) {
        heroSpikesEnabled = enabled
    }

    fun setData(model: FrontContentViewModel, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener?) {
        title.text = model.title
        topInfo.text = model.topInfo
        topInfo.setTextColor(model.accentColor)
        // A null or empty hat removes its row instead of leaving a blank gap.
        topInfo.visibility = if (model.topInfo.isNullOrEmpty()) View.GONE else View.VISIBLE
        time.text = model.time
        image.setImageUrl(model.imageUrl)
        toggleSavedState(model.contentId)
    }

    /** Brings the save button up to date with whether [contentId] is saved. */
    fun toggleSavedState(contentId: String?) {
        // The saved state is looked up again on each call, so calling this after a save or unsave
        // refreshes the button.
        save.isSelected = SavedContent.isFavorite(contentId)
        save.updateImage()
    }

    fun setContentClickListener(listener: (View) -> Unit) {
        setOnClickListener(listener)
    }

    fun setSaveClickListener(listener: (View) -> Unit) {
        save.setOnClickListener(listener)
    }

    fun setShareClickListener(listener: (View) -> Unit) {
        share.setOnClickListener(listener)
    }
}
