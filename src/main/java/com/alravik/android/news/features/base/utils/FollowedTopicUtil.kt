package com.alravik.android.news.features.base.utils

import android.content.Context

import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.news.features.local_storage.PreferencesManager

/**
 * Looks up the topics the reader follows.
 */
object FollowedTopicUtil {

    @JvmStatic
    fun findTopicById(context: Context?, topicId: String?): FollowedTopic? =
        topicId?.let { id -> PreferencesManager.getFollowedTopicsList(context).firstOrNull { it.id == id } }

    @JvmStatic
    fun isTopicFollowed(context: Context?, topicId: String?): Boolean = findTopicById(context, topicId) != null
}
