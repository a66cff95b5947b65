/*
 * Binds one recommended article into a RecyclerView row. bind either hides the whole layout or
 * shows it and passes the recommendation to draw. draw logs an impression, styles the header by
 * subscription state, fills in the image, headline and timestamp, and makes a card tap report the
 * item's id.
 */
package com.alravik.android.news.features.article.morelikethis

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

class MoreLikeThisParseLyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val layout: FrameLayout = itemView.findViewById(R.id.layout)
    val gradient: View = itemView.findViewById(R.id.gradient)
    val header: TextView = itemView.findViewById(R.id.header)
    val card: CardView = itemView.findViewById(R.id.card)
    val image: FlexGlideImageView = itemView.findViewById(R.id.image)
    val headline: TextView = itemView.findViewById(R.id.headline)
    val timestamp: TextView = itemView.findViewById(R.id.timestamp)

    fun bind(content: MoreLikeThisItemParseLyItem, onClick: (String) -> Unit)
    {
        // Both the shown and hidden states are set here, so a recycled holder that was hidden
        // earlier is shown again when it gets a recommendation.
        content.recommendedContent?.let {
            layout.visibility = View.VISIBLE
            draw(it, onClick)
        } ?: run { layout.visibility = View.GONE }
    }

    private fun draw(moreLikeThis: Content, onClick: (String) -> Unit) {
        val context = itemView.context
        // Logged on every draw, so each rebind of a recycled holder that has a recommendation
        // counts as a new impression.
        AnalyticsUtility.gaModuleImpression(context, "morelikethis-parsely")
        // Subscribers get no gradient and the dedicated header color, while everyone else gets the
        // gradient with white header text; both branches set both values, so a reused holder never
        // keeps the other state.
        if (SubscriptionManager.hasSubscriptionAccess(context)) {
            gradient.visibility = View.GONE
            header.setTextColor(ContextCompat.getColor(context, R.color.more_like_this_headline_text))
        } else {
            gradient.visibility = View.VISIBLE
            header.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        image.setImage(moreLikeThis.promoImage)
        image.visibility = View.VISIBLE
        headline.text = moreLikeThis.headline
        val frontTimeStamp = Utils.getFrontTimeStamp(moreLikeThis.dateModified)
        if (frontTimeStamp != null) {
            timestamp.text = frontTimeStamp
        }
        // The listener is replaced on each draw, so a reused card reports the id of the item it
        // now shows.
        card.setOnClickListener {
            onClick(moreLikeThis.id)
        }
    }
}
