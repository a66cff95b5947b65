/*
 * Keeps the state of the single grouped notification for followed-topic alerts as process-wide
 * fields, persisted in a private SharedPreferences file. restore loads the fields, update moves
 * the state on for each new alert, save writes them back, and clear resets them when the
 * notification goes away. Because the fields are shared and only save writes them to disk, each
 * alert must be handled as restore, then update, then save to keep memory and disk in step.
 */
package com.alravik.android.news.features.notifications

import android.content.Context
import com.alravik.android.content.news.FollowedTopic

/**
 * What the followed-topic notification shows: nothing, one article, new stories on one topic, or
 * new stories on several topics.
 */
enum class TopicNotificationState {
    INACTIVE,
    SINGLE_ARTICLE,
    SINGLE_TOPIC,
    MULTI_TOPIC,
}

/**
 * The one notification that gathers the alerts on followed topics: the content and topic of its
 * latest alert, its state and its image. It is kept in the preferences between pushes.
 */
object CurrentTopicNotification {
    private const val FILE_NAME = "current_topic_notification"
    private const val CONTENT_ID = "content_id"
    private const val TOPIC_ID = "topic_id"
    private const val STATE = "state"
    private const val IMAGE_URL = "image_url"

    var contentId: String? = null
        private set
    var topic: FollowedTopic? = null
        private set
    var state: TopicNotificationState = TopicNotificationState.INACTIVE
        private set
    /**
     * The only field with a public setter; NotificationView sets it when showing a topic
     * notification, and only save persists it.
     */
    var imageUrl: String? = null

    /**
     * Takes in an alert on [matchingTopics] (not empty): the first alert shows its article, a later
     * one on the same topic makes it a topic summary, one on another topic a summary of several.
     */
    fun update(contentId: String?, matchingTopics: List<FollowedTopic>): TopicNotificationState {
        // Only the first matching topic is used; an empty list throws IndexOutOfBoundsException.
        val first = matchingTopics[0]
        // Trace: INACTIVE becomes SINGLE_ARTICLE; a later alert on the same topic gives
        // SINGLE_TOPIC; one on another topic gives MULTI_TOPIC, which then stays MULTI_TOPIC for
        // every alert until clear.
        state = when {
            state == TopicNotificationState.INACTIVE -> TopicNotificationState.SINGLE_ARTICLE
            state != TopicNotificationState.MULTI_TOPIC && topic?.id == first.id -> TopicNotificationState.SINGLE_TOPIC
            else -> TopicNotificationState.MULTI_TOPIC
        }
        this.contentId = contentId
        topic = first
        return state
    }

    /** Reads the saved notification; one whose topic is no longer followed is over. */
    fun restore(context: Context, followedTopics: List<FollowedTopic>) {
        val prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val topicId = prefs.getString(TOPIC_ID, null)
        // Matching the saved id against the followed topics also yields the current FollowedTopic
        // object; no match resets every field below.
        topic = followedTopics.firstOrNull { it.id == topicId }
        state = if (topic == null) TopicNotificationState.INACTIVE
            else TopicNotificationState.valueOf(prefs.getString(STATE, null) ?: TopicNotificationState.INACTIVE.name)
        contentId = if (topic == null) null else prefs.getString(CONTENT_ID, null)
        imageUrl = if (topic == null) null else prefs.getString(IMAGE_URL, null)
    }

    fun save(context: Context) {
        // apply writes in the background, and a null value removes its key, so a cleared
        // notification leaves no stale ids behind.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            .putString(CONTENT_ID, contentId)
            .putString(TOPIC_ID, topic?.id)
            .putString(STATE, state.name)
            .putString(IMAGE_URL, imageUrl)
            .apply()
    }

    /** The notification was dismissed: the next alert starts a new one. */
    fun clear(context: Context) {
        contentId = null
        topic = null
        state = TopicNotificationState.INACTIVE
        imageUrl = null
        // Saving the reset fields makes a later restore find no topic and stay INACTIVE.
        save(context)
    }
}
