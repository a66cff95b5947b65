/*
 * Models the three kinds of push notification as a sealed class, so NotificationView's when over
 * them covers every case and each branch reads only its own fields. Content and crossword options
 * carry their own notification id. Topic options carry none, because NotificationView shows every
 * topic alert under one fixed id. imageUrl is a var on the two kinds that carry content, so it can
 * be set after construction.
 */
package com.alravik.android.news.features.notifications

import android.os.Bundle
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Content

/**
 * What a push notification shows and opens, as OptionsBuilder works it out from the push.
 */
sealed class DisplayOptions {

    /** An article, a link or a deep link; [imageUrl] is filled in once the content is loaded. */
    class ContentDisplayOptions(
        val id: Int,
        val headline: String,
        val contentId: String?,
        val content: Content?,
        var imageUrl: String?,
        val alertId: String,
        val description: String,
        val promoImageId: String?,
        val promoImageUrl: String?,
        val uaBundle: Bundle?,
        val category: String,
        val hat: String?,
        val associatedUrl: String?,
        val deepLinkUrl: String?,
    ) : DisplayOptions() {
        /**
         * Returns content as passed in, so it may be null.
         */
        fun notificationAsset(): Content? = content
    }

    /** A crossword alert: its title, its text and the puzzle link. */
    class CrosswordDisplayOptions(
        val id: Int,
        val headline: String,
        val alertId: String,
        val associatedUrl: String,
    ) : DisplayOptions()

    /** The followed-topic notification: [topic] is its title and [text] its text. */
    class FollowTopics(
        val headline: String,
        val contentId: String?,
        val alertId: String,
        val content: Content?,
        var imageUrl: String?,
        val description: String,
        val uaBundle: Bundle?,
        val matchingTopics: List<FollowedTopic>,
        val notificationState: TopicNotificationState,
        val displayName: String,
        val text: String?,
        val deepLink: String?,
        val topic: String,
    ) : DisplayOptions() {
        /**
         * Returns content as passed in, so it may be null.
         */
        fun notificationAsset(): Content? = content
    }
}
