/*
 * Builds the tag models shown under an article, ordering its topics by whether the reader follows
 * them.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.news.features.base.RelatedTagModel
import com.alravik.android.news.features.topic_front.ActivityTopic

object UtilNews {
    /**
     * The tags shown under [article]: its related topics, each once, the ones the reader follows
     * ([followedTopics]) first, then the others in the article's order.
     */
    @JvmStatic
    fun getRelatedAndFollowedTags(context: Context, article: Article, followedTopics: List<FollowedTopic>): List<RelatedTagModel> {
        val followedIds = followedTopics.map { it.id }.toSet()
        // Topics whose id is null or empty are left out entirely; a null topic list gives no tags.
        val topics = article.relatedTopics.orEmpty().filter { !it.id.isNullOrEmpty() }.distinctBy { it.id }
        // partition keeps the article's order inside each group; for example, topics A, B, C with
        // only C followed give C, A, B.
        val (followed, others) = topics.partition { it.id in followedIds }
        return (followed + others).map { RelatedTagModel(it.displayName, ActivityTopic.Type.TOPIC_TAG, it.id) }
    }
}
