/*
 * Binds the end-of-article comments button: its label and its tap action both follow
 * canViewComments, so a sign-in change shows only after the row is bound again.
 */
package com.alravik.android.news.features.article

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.news.R
import com.alravik.android.news.comments.CommentActivity
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The comments row at the end of an article: a reader who may view comments opens them on the
 * story's address; any other reader is asked to sign in first.
 */
class CommentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val button: TextView = itemView.findViewById(R.id.comments_button)

    fun bind(article: Article, canViewComments: Boolean) {
        button.setText(if (canViewComments) R.string.comments_view else R.string.comments_sign_in)
        // Replaces any listener from an earlier bind, so a recycled row opens the article it now
        // shows.
        button.setOnClickListener {
            val context = it.context
            if (canViewComments) {
                // The comments screen is keyed by the article's URL and also carries the app
                // version.
                context.startActivity(CommentActivity.getIntent(context, article.url, Utils.getAppVersion(context)))
            } else {
                SubscriptionManager.launchLogin(context)
            }
        }
    }
}
