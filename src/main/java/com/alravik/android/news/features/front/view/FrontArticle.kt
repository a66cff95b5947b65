/*
 * Inflates a chosen story-card layout into a vertical LinearLayout and binds a front content model
 * to it. The layout's headline colour is captured at construction, so a reused card can go back to
 * it after being greyed. The picture is optional in a layout; it can take an aspect ratio parsed
 * from a crop string, and it is hidden when it has no address. The save state is read from saved
 * content on each bind, or the caller can set it directly.
 */
package com.alravik.android.news.features.front.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.R
import com.alravik.android.news.features.article.live.LiveLabel
import com.alravik.android.news.features.base.front.FrontArticleTopInfoView
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.utils.IconStatusUpdateRegistrationListener
import com.alravik.android.news.features.base.view.SavedArticleIcon
import com.alravik.android.news.features.saved.SavedContent

/**
 * A front's story card from [layout]: its hat, headline, picture, time, and the share (icon_1) and
 * save (icon_2) buttons. A story already read shows its headline greyed when the app marks read
 * stories.
 */
open class FrontArticle @JvmOverloads constructor(
    context: Context,
    @LayoutRes layout: Int = R.layout.front_article,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    protected val image: FlexGlideImageView?
    protected val topInfo: FrontArticleTopInfoView
    protected val headline: TextView
    protected val time: TextView
    protected val chatter: View
    protected val liveLabel: LiveLabel
    protected val share: ImageView
    protected val save: SavedArticleIcon
    private val headlineColor: Int

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(layout, this, true)
        image = findViewById(R.id.image)
        topInfo = findViewById(R.id.top_info)
        headline = findViewById(R.id.main_text)
        time = findViewById(R.id.time2)
        chatter = findViewById(R.id.chatter)
        liveLabel = findViewById(R.id.live_label)
        share = findViewById(R.id.icon_1)
        save = findViewById(R.id.icon_2)
        // The layout's own headline colour is kept so that a card reused for an unread story can
        // get it back after being greyed.
        headlineColor = headline.currentTextColor
    }

    /** Shows [model]; its picture in the [crop] ratio ("1_1") when one is given. */
    @JvmOverloads
    open fun setData(model: FrontContentViewModel, iconStatusUpdateRegistrationListener: IconStatusUpdateRegistrationListener?,
                     isViewed: Boolean, crop: String? = null) {
        topInfo.setData(model)
        headline.text = model.title
        // Greying needs both a read story and the app-wide setting; in every other case the kept
        // colour is restored.
        headline.setTextColor(if (isViewed && RealmDb.identifyViewedContentEnabled)
            ContextCompat.getColor(context, R.color.viewed_content_grey) else headlineColor)
        time.text = model.time
        liveLabel.isLiveArticle(model.isLive)
        toggleSavedState(model.contentId)
        // The picture view may be absent from the layout, and then every picture step is skipped.
        image?.let {
            // A crop such as "16_9" gives width 16 and height 9. Null, or a crop that doesn't
            // split into exactly two whole numbers (such as "16_x" or "3_4_5"), leaves the current
            // ratio as it was.
            crop?.split("_")?.mapNotNull { part -> part.toIntOrNull() }?.takeIf { ratio -> ratio.size == 2 }?.let { ratio ->
                it.setWidthRatio(ratio[0])
                it.setHeightRatio(ratio[1])
            }
            // A null or blank address hides the picture, but the address is still passed to it.
            it.visibility = if (model.imageUrl.isNullOrBlank()) View.GONE else View.VISIBLE
            it.setImageUrl(model.imageUrl)
        }
    }

    fun hideChatter() {
        // setData never makes the chatter view visible again, so it stays hidden when the card
        // gets new data.
        chatter.visibility = View.GONE
    }

    fun setContentClickListener(listener: (View) -> Unit) {
        setOnClickListener(listener)
    }

    /** Brings the save button up to date with whether [contentId] is saved. */
    fun toggleSavedState(contentId: String?) {
        setSavedStateAppearance(SavedContent.isFavorite(contentId))
    }

    /**
     * Sets the button's look directly, without a saved-content lookup, for a caller that already
     * knows the state.
     */
    fun setSavedStateAppearance(saved: Boolean) {
        save.isSelected = saved
        save.updateImage()
    }

    fun setSaveClickListener(listener: (View) -> Unit) {
        save.setOnClickListener(listener)
    }

    fun setShareClickListener(listener: (View) -> Unit) {
        share.setOnClickListener(listener)
    }
}
