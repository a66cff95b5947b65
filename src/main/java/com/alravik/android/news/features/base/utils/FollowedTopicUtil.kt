/*
 * Reads the whole followed-topic list from PreferencesManager on every call and searches it in
 * order. Nothing is cached, so results always match what is stored.
 */
package com.alravik.android.news.features.base.utils

import android.content.Context

import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.news.features.local_storage.PreferencesManager

/**
 * Looks up the topics the reader follows.
 */
object FollowedTopicUtil {

    /**
     * A null topicId gives null without reading preferences. Otherwise the first stored topic with
     * an equal id wins.
     */
    @JvmStatic
    fun findTopicById(context: Context?, topicId: String?): FollowedTopic? =
        topicId?.let { id -> PreferencesManager.getFollowedTopicsList(context).firstOrNull { it.id == id } }

    @JvmStatic
    fun isTopicFollowed(context: Context?, topicId: String?): Boolean = findTopicById(context, topicId) != null

    /**
     * The followed topics with alerts on whose ids are among a push's comma-separated [tags], in
     * the order of the tags.
     */
    @JvmStatic
    fun findTopicsByTags(context: Context?, tags: String): List<FollowedTopic> {
        // Topics with followedStatus 0 are dropped first. Each tag is trimmed, so "a, b" matches
        // ids "a" and "b". Tags with no match are skipped.
        val topics = PreferencesManager.getFollowedTopicsList(context).filter { it.followedStatus != 0 }
        return tags.split(",").map { it.trim() }.mapNotNull { tag -> topics.firstOrNull { it.id == tag } }
    }
}
