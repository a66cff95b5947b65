/*
 * A vertical stack of image, rich caption and credit, built in code and spaced by the article
 * margin. The two constructor flags fix the layout once. setData fills all three parts, then hides
 * the caption and credit for a lead picture or when that field is empty. displayImageCredit can
 * bring the credit back afterwards.
 */
package com.alravik.android.news.features.article.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.view.AssetCaptionTextView

/**
 * A picture within an article, with its caption and credit. The lead picture of a story shows
 * its credit only (its caption belongs to the story's top); an Article+ lead goes edge to edge.
 */
class ArticleImageView(context: Context, private val isArticlePlus: Boolean, private val isLeadAsset: Boolean) :
    LinearLayout(context) {

    private val image = FlexGlideImageView(context)
    private val caption = AssetCaptionTextView(context)
    private val credit = TextView(context)

    init {
        orientation = VERTICAL
        val margin = resources.getDimensionPixelSize(R.dimen.article_margin)
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // adjustViewBounds lets the WRAP_CONTENT height follow the picture's aspect ratio at full
        // width.
        image.adjustViewBounds = true
        addView(caption, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
            // With an article_margin of 16 px, the caption sits 16 px in from each side and 8 px
            // below the image; the credit below it gets 8 px underneath.
            it.setMargins(margin, margin / 2, margin, 0)
        })
        addView(credit, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also {
            it.setMargins(margin, 0, margin, margin / 2)
        })
        credit.setTextColor(ContextCompat.getColor(context, R.color.article_text_color))
        // Only an Article+ lead skips this padding, so it sits flush. Every other combination gets
        // half a margin above and below.
        if (!(isArticlePlus && isLeadAsset)) {
            setPadding(0, margin / 2, 0, margin / 2)
        }
    }

    fun setData(data: Image) {
        image.setImage(data)
        caption.setRichCaption(Utils.getTextFromHtml(data.caption, ContextCompat.getColor(context, R.color.standard_link_color)))
        // The text is set even when the credit is empty; the visibility line below is what hides
        // it.
        credit.text = "Photo: " + data.credit
        // A lead never shows its caption here. Its credit is hidden too, so displayImageCredit has
        // to be called after setData to take effect.
        caption.visibility = if (isLeadAsset || data.caption.isNullOrEmpty()) View.GONE else View.VISIBLE
        credit.visibility = if (isLeadAsset || data.credit.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setImageClickListener(listener: OnClickListener) {
        image.setOnClickListener(listener)
    }

    /** Shows the credit line, also for a lead picture. */
    fun displayImageCredit() {
        credit.visibility = View.VISIBLE
    }
}
