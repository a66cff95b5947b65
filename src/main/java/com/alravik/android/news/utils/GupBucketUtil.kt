package com.alravik.android.news.utils

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.alravik.android.content.gup.entities.ContentPrefs
import com.alravik.android.content.gup.entities.GupBucketRequest
import com.alravik.android.content.gup.entities.GupBucketResponse
import com.alravik.android.content.gup.entities.GupSportsPlusTopicPrefs
import com.alravik.android.content.gup.impl.ContentPrefsImpl
import com.alravik.android.content.gup.impl.GupBucketAttributesImpl
import com.alravik.android.content.gup.impl.GupBucketImpl
import com.alravik.android.content.gup.impl.GupBucketRequestImpl
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.getDefaultSiteCode
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.base.utils.FollowedTopicUtil
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.saved.SavedContent
import com.alravik.android.subscriptions.Gup
import com.alravik.android.subscriptions.SubscriptionManager

import kotlin.jvm.JvmStatic

/**
 * This is a hub to centralize the various calls from local persisted saved or followed
 * values and preferences, and to call the proper Gup call. This will
 * build a gup bucket request out of all the above information and then post the update.
 * It also gets the current gup bucket and sets its values as the
 * corresponding local persisted data.
 */
object GupBucketUtil {

  const val TAG = "GupBucketUtil"

  fun registerLoginObserver(context: Context, preferencesRepository: IPreferencesRepository) {
    // Assumes the context is a LifecycleOwner; any other context throws a ClassCastException here.
    SubscriptionManager.loggedInLiveData.observe(context as LifecycleOwner, Observer { isLoggedIn ->
      Log.d(TAG, "syncing gup persisted data with user $isLoggedIn")
      // loggedInLiveData can emit null, so only an explicit true starts a sync.
      if (isLoggedIn != null && isLoggedIn) {
        getCurrentBucketState(context) { buckets ->
          completeSync(buckets, preferencesRepository, context)
        }
      }
    })
  }

  fun completeSync(buckets: GupBucketResponse, prefs: IPreferencesRepository,
                   context: Context) {
    Log.d(TAG, "completeSync")
    val siteCode: String = getDefaultSiteCode()
    val contentPrefsMap = syncContentPrefs(buckets, siteCode, prefs, context)
    val bookmarkPrefsMap = syncBookmarkPrefs(buckets, siteCode)
    // Sports topic prefs are passed back unchanged; only content and bookmark prefs are merged.
    val sptPrefs = buckets.response?.attributes?.sptPrefs
    val attributes = GupBucketAttributesImpl(contentPrefsMap, bookmarkPrefsMap, sptPrefs)
    val bucket = GupBucketImpl(attributes)
    val request = GupBucketRequestImpl(bucket)
    updateGupBucket(context, request) {
      // The flag is set only after a successful post; until then the next login sync merges
      // without pruning local topics.
      prefs.gupBucketsSynced = true
    }
  }

  fun syncContentPrefs(buckets: GupBucketResponse,
                       siteCode: String,
                       prefs: IPreferencesRepository,
                       context: Context): MutableMap<String, List<ContentPrefs>> {
    // get persisted followed topics and convert them to content prefs
    var followedTopics = prefs.followedTopicsList
    var localTopicContentPrefs: MutableList<ContentPrefs> = followedTopics.map {
      ContentPrefsImpl(it.id, it.displayName, GupBucketUtil.topicType)
    }.toMutableList()

    // we need them to match by their site code, so pull that out and map them separately
    val contentPrefsMap = (buckets.response?.attributes?.contentPrefs ?: mutableMapOf()).toMutableMap()
    var apiContentPrefs = contentPrefsMap[siteCode]

    // Once the bucket has been synced, the incoming API list is authoritative: remove any
    // persisted prefs that are not on the incoming API list.
    if (prefs.gupBucketsSynced) {
      if (apiContentPrefs != null) {
        localTopicContentPrefs.forEach {
          if (!apiContentPrefs.contains(it)) {
            // Once synced, a topic persisted locally but absent from the server list for this site
            // is dropped locally; if the server has no list for the site at all, nothing is
            // removed.
            PreferencesManager.removeFollowedTopic(context, it.id)
          }
        }
      }
      // Re-read after the removals so the union and the "already followed" check below only see
      // topics that survived.
      followedTopics = prefs.followedTopicsList
      localTopicContentPrefs = followedTopics.map {
        ContentPrefsImpl(it.id, it.displayName, GupBucketUtil.topicType)
      }.toMutableList()
    }

    // ensure that the remote list has the local topics included, and that topics
    // only present remotely are followed locally
    if (apiContentPrefs != null) {
      // After this, localTopicContentPrefs holds local plus server entries, so the union below
      // lists server entries twice; the id-based dedupe keeps the first of each.
      localTopicContentPrefs.addAll(apiContentPrefs)
    }
    val union = apiContentPrefs?.toMutableList() ?: mutableListOf()
    union.addAll(localTopicContentPrefs.map { ContentPrefsImpl(it.id, it.displayName, GupBucketUtil.topicType) })
    // just to be safe make sure everything is distinct
    val distinctUnion = mutableSetOf<String>()
    val uniqueContentPrefsList = mutableListOf<ContentPrefs>()
    union.iterator().forEach {
      // Dedupe is by id only, so a local and a server entry with the same id but a different
      // display name count as one, and the server copy wins because it was added first.
      if (distinctUnion.add(it.id)){
        uniqueContentPrefsList.add(it)
      }
    }
    // With nothing on either side the site key is left as it came from the server instead of being
    // set to an empty list.
    if (uniqueContentPrefsList.isNotEmpty()) {
      // update in api
      contentPrefsMap[siteCode] = uniqueContentPrefsList.toList()
      // update local prefs for items added in API set but not in local store
      uniqueContentPrefsList.forEach { nextContentPrefItem ->
        if (followedTopics.none { it.id == nextContentPrefItem.id }) {
          // New local follows from the server are stored with the fixed value 2 as the last
          // argument, unlike any other path here.
          PreferencesManager.addFollowedTopic(context, nextContentPrefItem.id, nextContentPrefItem.displayName, 2)
          val topic = FollowedTopicUtil.findTopicById(context, nextContentPrefItem.id)
          // Topics unknown to FollowedTopicUtil are still followed locally but get no alert
          // toggle.
          topic?.let { AlertsHelper.toggleFollowTopic(it, false, context) }
        }
      }
    }
    return contentPrefsMap
  }

  fun syncBookmarkPrefs(buckets: GupBucketResponse,
                        siteCode: String): MutableMap<String, List<String>> {
    // just like the followed topics, the saved articles will be handled here
    // both the remote and persisted contents are queried for union and then applied to each other
    var localBookmarks: MutableSet<String> = SavedContent.getSavedArticles().savedArticlesIds.toMutableSet()
    val apiBookmarks = (buckets.response?.attributes?.bookmarkPrefs ?: mutableMapOf())
    val remoteSiteCodeBookmarks = apiBookmarks.toMutableMap()
    // add the remote bookmarks for this site to the local ones
    remoteSiteCodeBookmarks[siteCode]?.let {
      // Bookmarks are only ever unioned; nothing removed remotely is removed locally here.
      localBookmarks.addAll(it)
    }
    if (localBookmarks.isNotEmpty()) {
      // Set order is kept only as far as the set allows; duplicates across local and remote
      // collapse.
      remoteSiteCodeBookmarks[siteCode] = localBookmarks.toList()
      // Every remote bookmark for this site is written back to local saved content, not only the
      // new ones.
      SavedContent.putAll(localBookmarks)
    }
    return remoteSiteCodeBookmarks
  }

  /**
   * Errors are swallowed, so callers learn nothing about a failed post and onSuccess simply never
   * runs.
   */
  private fun updateGupBucket(context: Context, request: GupBucketRequest, onSuccess: () -> Unit = {}) {
    Gup.updateGupBucket(
      object : ContentRetrievalListener<Unit> {
        override fun onResponse(content: Unit) {
          onSuccess()
        }

        override fun onError(e: Exception) {
        }
      },
      request,
      SubscriptionManager.getGupUser(context)?.guid,
      SubscriptionManager.getLongLivedSessionKey(context),
      SubscriptionManager.getAtyponid(context),
      SubscriptionManager.getCamEid(context),
      SubscriptionManager.getAnonymousId(context),
      ApplicationConfiguration.getAppConfig().gupBucketsUaid)
  }

  @JvmStatic
  fun followTopic(context: Context, topic: FollowedTopic) =
    getCurrentBucketState(context) { buckets ->
      val siteCode = getDefaultSiteCode()
      // The copy lets the site entry be replaced without changing the response's own map.
      val contentPrefsMap = (buckets.response?.attributes?.contentPrefs ?: mutableMapOf()).toMutableMap()
      // get the site specific topic prefs and add the topic given
      val topicPrefs = contentPrefsMap[siteCode]?.toMutableList() ?: mutableListOf()
      // No duplicate check: following an already listed topic adds a second entry with the same
      // id.
      topicPrefs.add(ContentPrefsImpl(topic.id, topic.displayName, GupBucketUtil.topicType))
      // reassign the site specific topic prefs with the potentially updated list
      contentPrefsMap[siteCode] = topicPrefs
      // build and send request
      val articlePrefsMap = buckets.response?.attributes?.bookmarkPrefs
      val sptPrefsList = buckets.response?.attributes?.sptPrefs
      val request = buildRequest(contentPrefsMap, articlePrefsMap, sptPrefsList)
      updateGupBucket(context, request)
    }

  @JvmStatic
  fun unfollowTopic(context: Context, topicId: String) = getCurrentBucketState(context) { buckets ->
    val siteCode = getDefaultSiteCode()
    val contentPrefsMap = (buckets.response?.attributes?.contentPrefs ?: mutableMapOf()).toMutableMap()
    // get the site specific topic prefs, remove the topic given
    val topicPrefs = contentPrefsMap[siteCode]?.toMutableList() ?: mutableListOf()
    // Removes every entry with that id, so duplicates left by followTopic go away too.
    contentPrefsMap[siteCode] = topicPrefs.filter { it.id != topicId }
    // build and send request
    val articlePrefsMap = buckets.response?.attributes?.bookmarkPrefs
    val sptPrefsList = buckets.response?.attributes?.sptPrefs
    val request = buildRequest(contentPrefsMap, articlePrefsMap, sptPrefsList)
    updateGupBucket(context, request)
  }

  fun addBookmark(context: Context, articleId: String) {
    getCurrentBucketState(context) { buckets ->
      val siteCode = getDefaultSiteCode()
      val bookmarkPrefsMap = (buckets.response?.attributes?.bookmarkPrefs ?: mutableMapOf()).toMutableMap()
      val bookmarks = bookmarkPrefsMap[siteCode]?.toMutableList() ?: mutableListOf()
      // No duplicate check, so the same article id can be listed more than once.
      bookmarks.add(articleId)
      bookmarkPrefsMap[siteCode] = bookmarks
      // Content and sports prefs are resent exactly as fetched, so every update is a
      // read-modify-write of the whole bucket.
      val request = buildRequest(buckets.response?.attributes?.contentPrefs, bookmarkPrefsMap,
        buckets.response?.attributes?.sptPrefs)
      updateGupBucket(context, request)
    }
  }

  fun removeBookmark(context: Context, articleId: String) {
    getCurrentBucketState(context) { buckets ->
      val siteCode = getDefaultSiteCode()
      val bookmarkPrefsMap = (buckets.response?.attributes?.bookmarkPrefs ?: mutableMapOf()).toMutableMap()
      val bookmarks = bookmarkPrefsMap[siteCode] ?: listOf()
      // Filtering removes all copies of the id; an absent site key is stored as an empty list.
      bookmarkPrefsMap[siteCode] = bookmarks.filter { it != articleId }
      val request = buildRequest(buckets.response?.attributes?.contentPrefs, bookmarkPrefsMap,
        buckets.response?.attributes?.sptPrefs)
      updateGupBucket(context, request)
    }
  }

  fun clearBookmarks(context: Context) {
    getCurrentBucketState(context) { buckets ->
      val siteCode = getDefaultSiteCode()
      val bookmarkPrefsMap = (buckets.response?.attributes?.bookmarkPrefs ?: mutableMapOf()).toMutableMap()
      // Only this site's bookmarks are cleared; other site codes in the map are sent back
      // untouched.
      bookmarkPrefsMap[siteCode] = listOf()
      val request = buildRequest(buckets.response?.attributes?.contentPrefs, bookmarkPrefsMap,
        buckets.response?.attributes?.sptPrefs)
      updateGupBucket(context, request)
    }
  }

  private fun buildRequest(contentPrefs: Map<String, List<ContentPrefs>>?,
                           bookmarks: Map<String, List<String>>?,
                           sptPrefs: List<GupSportsPlusTopicPrefs>?): GupBucketRequest {
    val attributes =  GupBucketAttributesImpl(contentPrefs, bookmarks, sptPrefs)
    val bucket = GupBucketImpl(attributes)
    return GupBucketRequestImpl(bucket)
  }

  /**
   * Does nothing when logged out; proceed only runs after a successful fetch and never on error.
   */
  internal fun getCurrentBucketState(context: Context, proceed: (GupBucketResponse) -> Unit) {
    if (!SubscriptionManager.isLoggedIn(context)) {
      return
    }

    Gup.getUserTopicPreferences(
      object : ContentRetrievalListener<GupBucketResponse> {
        override fun onResponse(content: GupBucketResponse) {
          proceed(content)
        }

        // A failed fetch silently cancels the pending follow, bookmark or sync step.
        override fun onError(e: Exception) {
        }
      },
      SubscriptionManager.getGupUser(context)?.guid,
      SubscriptionManager.getLongLivedSessionKey(context),
      SubscriptionManager.getAtyponid(context),
      SubscriptionManager.getCamEid(context),
      SubscriptionManager.getAnonymousId(context),
      ApplicationConfiguration.getAppConfig(context).gupBucketsUaid)
  }

  const val topicType = "topic"
}
