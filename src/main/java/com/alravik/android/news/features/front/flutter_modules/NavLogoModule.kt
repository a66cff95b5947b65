/*
 * Backs a Flutter navigation module of followed topic logos. buildMethodChannel answers Dart's
 * calls for the followed topics and the dark mode setting, and handles add-topic and topic taps by
 * delegating to the Navigator. The followed list is rebuilt on each request from the cached user
 * topic preferences, filtered through the allow list and serialized as JSON text. update pushes a
 * fresh list to Dart and does nothing until buildMethodChannel has stored the channel.
 */
package com.alravik.android.news.features.front.flutter_modules

import android.content.Context

import com.alravik.android.configuration.entities.FollowableTopicConfig
import com.alravik.android.content.gup.entities.GupSportsPlusTopicPrefs
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.SportsPlusGupTopicUtils
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager

import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class NavLogoModule(
  override var view: FlutterView?,
  val navigation: Navigator,
) : EngineBindings.FlutterModule {
  companion object {
    private const val CHANNEL = "com.alravik.flutter/nav_logo_module"
    private const val SET_TOPICS = "setTopics"
    private const val UPDATE_TOPICS = "updateTopics"
    private const val IS_DARK_MODE = "isDarkMode"
    private const val ADD_TOPICS = "addTopic"
    private const val TOPIC_SELECTED = "topicSelected"
  }

  interface Navigator {
    fun toFront(frontId: String)

    fun toAddTopicUi()
  }

  override val dartEntryPoint = "showModule"

  private var methodChannel: MethodChannel? = null

  override fun buildMethodChannel(engine: FlutterEngine, context: Context): MethodChannel {
    AnalyticsUtility.gaModuleImpression(context, "sports_personalized_nav")
    val channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL)
    channel.setMethodCallHandler { call, result ->
      when (call.method) {
        SET_TOPICS -> result.success(formatFollowedTopics(context))
        ADD_TOPICS -> {
          AnalyticsUtility.gaModuleManageTap(context)
          navigation.toAddTopicUi()
          result.success(null)
        }
        TOPIC_SELECTED -> {
          val topics = getFollowedTopics(context)
          // A call with no "topic" argument is answered with null and navigates nowhere.
          val frontId = call.argument<String>("topic") ?: return@setMethodCallHandler run { result.success(null) }
          // frontId must belong to a followed topic, since first throws otherwise. The analytics
          // label uses the topic's one-based position, so the third topic gives "Name - 3".
          val topic = topics.first { it.front == frontId }
          AnalyticsUtility.gaModuleLogoTap(context, "${topic.name} - ${topics.indexOf(topic) + 1}")
          navigation.toFront(frontId)
          result.success(null)
        }
        IS_DARK_MODE -> result.success(PreferencesManager.getNightModeEnabled(context))
        else -> result.notImplemented()
      }
    }
    methodChannel = channel
    return channel
  }

  override fun update(context: Context) {
    // Logged-out users have their cached topic preferences cleared, so Dart receives the empty
    // list "[]".
    if (!SubscriptionManager.isLoggedIn(context)) {
      SportsPlusGupTopicUtils.currentUserGupTopicPrefs = mutableListOf()
    }
    methodChannel?.invokeMethod(UPDATE_TOPICS, formatFollowedTopics(context))
  }

  private fun formatFollowedTopics(context: Context): String {
    // List.toString joins the objects with ", " inside brackets, giving JSON array text such as
    // [{...}, {...}].
    return getFollowedTopics(context).map {
      """
                {
                    "id": "${it.front}",
                    "logoUrl": "${it.logo}",
                    "abbreviatedName": "${it.acronym}"
                }
            """.trimIndent()
    }.toString()
  }

  private fun getFollowedTopics(context: Context): List<FollowableTopicConfig> {
    val allTopics: List<FollowableTopicConfig> = SportsPlusGupTopicUtils.getAllowList(context)

    val followedTopics: List<String> = SportsPlusGupTopicUtils.currentUserGupTopicPrefs
        .map(GupSportsPlusTopicPrefs::getFrontId)
    val followedTopicsOrder: (FollowableTopicConfig) -> Int = { followable: FollowableTopicConfig ->
      followedTopics.indexOf(followable.front)
          .run { if (this == -1) Int.MAX_VALUE else this }
    }

    // Each id from the preferences is looked up in the allow list and dropped if absent, so prefs
    // [x, y, z] with y not allowed give [X, Z]. Every kept topic's index is found, so the sort
    // keeps the preference order.
    return followedTopics
        .mapNotNull { followed -> allTopics.firstOrNull { topic -> topic.front == followed } }
        .sortedWith { t1, t2 -> followedTopicsOrder(t1) - followedTopicsOrder(t2) }
  }
}
