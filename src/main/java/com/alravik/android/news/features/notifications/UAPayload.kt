/*
 * Turns one incoming push payload into a DisplayOptions value and hands it to an onReady callback,
 * along a follow-topic, content, associated-URL or crossword path. The content and follow-topic
 * paths may fetch article Content with DataRepository.loadContent, use null Content when that
 * fails, and then pass the built options through loadImageUrl before onReady runs.
 * CurrentTopicNotification and NotificationView.activeContentNotifications are shared between the
 * paths. The content path records each notification id it shows, and the topic path reads those
 * ids and the current topic notification so it skips updates that are already on screen. The
 * companion works out the hat label from segment and paywall settings before any content is
 * loaded.
 */
package com.alravik.android.news.features.notifications

import android.os.Bundle
import com.alravik.android.configuration.entities.Environment
import com.alravik.android.configuration.entities.NewsSegment
import com.alravik.android.configuration.impl.EnvironmentImpl
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.features.notifications.OptionsBuilder.DataRepository
import com.alravik.android.news.staticvalues.nextNotificationId
import com.alravik.android.news.staticvalues.toNotificationId
import com.urbanairship.actions.ActionValue
import com.urbanairship.push.PushMessage

/**
 * Holds the fields of one push payload; category, hat and deepLinkUrl are var, so they can be
 * changed after construction.
 */
class UAPayload(
    val contentId: String?,
    val headline: String,
    val alertId: String,
    val description: String,
    val promoImageId: String?,
    val promoImageUrl: String?,
    val associatedUrl: String?,
    val tags: String?,
    var category: String,
    val uaBundle: Bundle?,
    var hat: String?,
    var deepLinkUrl: String?,
) {
    /**
     * True for any non-null, non-empty tags string; the same tags string is what
     * determineMatchingTopics receives in the topic path.
     */
    val isFollowTopics get() = !tags.isNullOrEmpty()

    fun isContentAlert() = !contentId.isNullOrEmpty()

    fun isDeepLinkAlert(actions: MutableMap<String, ActionValue>) = deepLinkUrl != null

    /**
     * Needs an absent content id, so a payload with both a content id and an associated URL counts
     * as a content alert instead.
     */
    fun isAssociatedUrlAlert() = contentId.isNullOrEmpty() && associatedUrl != null

    /**
     * Checks the string form of each action value and returns true at the first one that holds
     * both marker substrings; an empty map gives false.
     */
    fun isCrossword(actions: MutableMap<String, ActionValue>): Boolean {
        actions.forEach {
            if (it.value.toString().contains("usat-games:") &&
                it.value.toString().contains("puzzles.news.example")
            ) {
                return true
            }
        }
        return false
    }

    fun followTopics(
        configs: Configs,
        onReady: (DisplayOptions) -> Unit,
        determineMatchingTopics: (String) -> List<FollowedTopic>,
        repository: OptionsBuilder.DataRepository
    ) {
        // When the feature is off, or the matching step returns null, onReady is never called on
        // this path.
        if (configs.isFollowTopicEnabled) {
            // get matching topics
            val matchingTopics = getMatchingTopicsIfShouldUpdate(determineMatchingTopics)
            matchingTopics?.let {
                // update records this content id and these topics as the current topic
                // notification, and the state it returns picks the branch below.
                val notificationState = CurrentTopicNotification.update(
                    contentId,
                    matchingTopics
                )
                when (notificationState) {
                    // Single- and multi-topic notifications build their text without article
                    // content, so they finish at once with null Content.
                    TopicNotificationState.SINGLE_TOPIC -> followTopicComplete(
                        null,
                        matchingTopics,
                        notificationState,
                        onReady,
                        repository,
                        configs
                    )
                    TopicNotificationState.MULTI_TOPIC -> followTopicComplete(
                        null,
                        matchingTopics,
                        notificationState,
                        onReady,
                        repository,
                        configs
                    )
                    else -> {
                        // Here the notification shows the article, so its Content is loaded first;
                        // a load error still completes with null Content, so onReady is still
                        // reached.
                        if (!contentId.isNullOrEmpty()) {
                            repository.loadContent(
                                configs.isProd,
                                contentId,
                                { content ->
                                    followTopicComplete(
                                        content,
                                        matchingTopics,
                                        notificationState,
                                        onReady,
                                        repository,
                                        configs
                                    )
                                },
                                {
                                    // on error
                                    followTopicComplete(
                                        null,
                                        matchingTopics,
                                        notificationState,
                                        onReady,
                                        repository,
                                        configs
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    private fun followTopicComplete(
        content: Content?,
        matchingTopics: List<FollowedTopic>,
        notificationState: TopicNotificationState,
        onReady: (DisplayOptions) -> Unit,
        repository: DataRepository,
        configs: Configs
    ) {
        val displayName: String
        val imageUrl: String?
        val topic: String
        val deepLink: String?
        when (notificationState) {
            // Index 0 is safe because getMatchingTopicsIfShouldUpdate only returns non-empty
            // lists.
            TopicNotificationState.SINGLE_TOPIC -> {
                displayName = matchingTopics[0].displayName
                topic = "Your Topics |  ${matchingTopics[0].displayName}"
                imageUrl = "You've got new stories on this topic. Get caught up now!"
                deepLink = null // SINGLE TOPIC does not have a deeplink
            }
            TopicNotificationState.MULTI_TOPIC -> {
                displayName = "Your Topics |  Multiple Stories"
                topic = "Your Topics"
                imageUrl = "You've got new stories on topics you follow. Get caught up now!"
                deepLink = null // MULTI TOPIC does not have a deeplink
            }
            else -> {
                displayName = matchingTopics[0].displayName
                topic = "Your Topics |  ${matchingTopics[0].displayName}"
                imageUrl = headline
                // Only this state links to the article, through its content id.
                deepLink = contentId
            }
        }
        // The options go through loadImageUrl, and onReady runs from that call's callback rather
        // than directly.
        repository.loadImageUrl(
            DisplayOptions.FollowTopics(
                headline,
                contentId,
                alertId,
                content,
                null,
                description,
                uaBundle,
                matchingTopics,
                notificationState,
                displayName,
                imageUrl,
                deepLink,
                topic
            ),
            configs,
            { onReady(it) }
        )
    }
    
    /**
     * Gets Matching Topics.
     * Returns Non-Null if ... Contains Content Ids, Matching Topics are Not Empty,
     * Topic Notification is Active or Content Notification is Not Already Shown, and
     * Matching Topics are Not The Same As Current Topic
     */
    private fun getMatchingTopicsIfShouldUpdate(
        determineMatchingTopics: (String) -> List<FollowedTopic>
    ): List<FollowedTopic>? {
        // if cached content Id's is same as payload matching articles. Then we can return null.
        if (contentId != null) {
            // A payload goes on only if its content is not already in the topic notification and
            // either a topic notification is active or no content notification with this id is
            // showing. For example, with state INACTIVE and this id already in
            // activeContentNotifications, the result is null.
            if (contentId != CurrentTopicNotification.contentId &&
                (
                    CurrentTopicNotification.state != TopicNotificationState.INACTIVE ||
                        contentId.toNotificationId() !in NotificationView.activeContentNotifications
                    )
            ) {
                if (!tags.isNullOrEmpty()) {
                    val matching = determineMatchingTopics(tags)
                    // Only the first matching topic is compared, so matches [A, B] give null while
                    // A is the current topic.
                    return if (matching.isNotEmpty() && matching[0] != CurrentTopicNotification.topic) {
                        return matching
                    } else {
                        null
                    }
                }
            }
        } else {
            return null
        }
        return null
    }

    fun crossword(message: PushMessage, onReady: (DisplayOptions) -> Unit) {
        // The id is the hash of the first action value's string, so repeated pushes with the same
        // action get the same id; first() throws on a payload with no actions.
        val crosswordId = message.actions.values.first().toString().hashCode()
        // A missing title or alert becomes an empty string.
        val headline = message.title ?: ""
        val alertId = message.alert ?: ""
        val associatedUrl: String = message.actions.values.first()
            .getString("usat-games://")

        onReady(DisplayOptions.CrosswordDisplayOptions(crosswordId, headline, alertId, associatedUrl))
    }

    fun content(
        configs: Configs,
        onReady: (DisplayOptions) -> Unit,
        repository: DataRepository,
        replaceNotification: (Int) -> Unit
    ) {
        if (contentId != null) {
            // this content is already shown in the topic notification
            if (contentId == CurrentTopicNotification.contentId) {
                replaceNotification(NotificationView.TOPIC_NOTIFICATION_ID)
            }
        }

        // Every null or empty content id maps to the id derived from 0L, so such notifications
        // share one id.
        val id = if (contentId.isNullOrEmpty()) {
            0L.toNotificationId()
        } else {
            contentId.toNotificationId()
        }

        // The id is recorded before loading starts, so a later topic payload for the same content
        // sees it in getMatchingTopicsIfShouldUpdate.
        NotificationView.activeContentNotifications.add(
            id
        )

        // There is no content to fetch, so the path finishes at once with null Content.
        if (contentId.isNullOrEmpty()) {
            contentComplete(id, null, onReady, repository, configs)
            return
        }

        repository.loadContent(
            configs.isProd,
            contentId,
            { content ->
                contentComplete(id, content, onReady, repository, configs)
            },
            {
                // on failure
                contentComplete(id, null, onReady, repository, configs)
            }
        )
    }

    private fun contentComplete(
        id: Int,
        content: Content?,
        onReady: (DisplayOptions) -> Unit,
        repository: DataRepository,
        configs: Configs
    ) {
        // As on the topic path, onReady is only called from the loadImageUrl callback.
        repository.loadImageUrl(
            DisplayOptions.ContentDisplayOptions(
                id,
                headline,
                contentId,
                content,
                null,
                alertId,
                description,
                promoImageId,
                promoImageUrl,
                uaBundle,
                category,
                hat,
                associatedUrl,
                deepLinkUrl
            ),
            configs,
            { onReady(it) }
        )
    }

    fun associatedUrl(onReady: (DisplayOptions) -> Unit) {
        // Each call takes a fresh id from nextNotificationId and loads nothing; contentId and
        // Content are null, and promoImageUrl goes in the slot where the content path passes null.
        onReady(
            DisplayOptions.ContentDisplayOptions(
                nextNotificationId(),
                headline,
                null,
                null,
                promoImageUrl,
                alertId,
                description,
                promoImageId,
                promoImageUrl,
                uaBundle,
                category,
                hat,
                associatedUrl,
                deepLinkUrl
            )
        )
    }

    companion object {

        fun hatPreContentLoad(
            message: PushMessage,
            configs: Configs
        ): String? {
            // The segment extra is a comma list; when it is absent, the list holds a single empty
            // string.
            val segments = message.getExtra("segment", "").split(",")
            val protectionState = message.getExtra("protectionState", "")

            // Breaking news needs the segment in the payload and an enabled config entry for it.
            val isBreakingNews = segments.contains(Hats.BreakingNews.segment) &&
                configs.segmentConfig.any { it.segment == Hats.BreakingNews.segment && it.notification_hat_enabled }

            // The first enabled config entry, in config order, whose segment is in the payload
            // gives the starting hat.
            var hat = configs.segmentConfig
                .firstOrNull { it.segment in segments && it.notification_hat_enabled }
                ?.display

            // A segment the user selected takes over: with payload "news,sports", both enabled,
            // config order news then sports, and "sports" selected, the hat becomes the sports
            // display.
            val userSelectedSegment = configs.segmentConfig.firstOrNull {
                it.segment in segments && it.notification_hat_enabled && it.segment in configs.userSelectedChannels
            }?.display
            if (userSelectedSegment != null && hat != userSelectedSegment) {
                hat = userSelectedSegment
            }

            // Premium content with both flags on gets the subscriber title. Breaking news gives
            // "BreakingNews title | ForSubscribers title" and drops the segment hat; other content
            // puts the subscriber title in front of any hat, or uses it alone.
            if (protectionState == "premium" && configs.isPaywallEnabled && configs.isForSubscribersHatEnabled) {
                hat = if (isBreakingNews) {
                    "${Hats.BreakingNews.title} | ${Hats.ForSubscribers.title}"
                } else {
                    if (!hat.isNullOrEmpty()) "${Hats.ForSubscribers.title} | $hat" else Hats.ForSubscribers.title
                }
            }
            return hat
        }
    }

    /**
     * Every flag defaults to false and every list to empty, so a default Configs turns off the
     * topic path and the subscriber hat.
     */
    data class Configs(
        val isProd: Boolean = false,
        val isFollowTopicEnabled: Boolean = false,
        val isPaywallEnabled: Boolean = false,
        val segmentConfig: List<NewsSegment> = listOf(),
        val isForSubscribersHatEnabled: Boolean = false,
        val environment: Environment = EnvironmentImpl(),
        val userSelectedChannels: List<String> = listOf()
    )
}
