/*
 * Reads the launch type from the intent once in onCreate and fills a vertical list through
 * SuggestedTopicsAdapter. A featured launch looks up the featured config by tag, and when that
 * lookup gives null the screen falls back to the suggested topics. Launch it through
 * getLaunchIntent so both extras are set.
 */
package com.alravik.android.news.features.my_topics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.getFeaturedTopicConfig
import com.alravik.android.news.features.configuration.ApplicationConfiguration

/**
 * Topics to follow: the configuration's suggested and trending topics, or, for
 * [TYPE_FEATURED], all the topics of the featured set of a tag and its trending ones.
 */
class ActivitySuggestedTopics : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggested_topics)
        val list = findViewById<RecyclerView>(R.id.suggested_topics_rv)
        list.layoutManager = LinearLayoutManager(this)
        // A missing type extra counts as suggested, as does any value other than TYPE_FEATURED.
        val featured = if (intent.getIntExtra(EXTRA_TYPE, TYPE_SUGGESTED) == TYPE_FEATURED) {
            getFeaturedTopicConfig(this, intent.getStringExtra(EXTRA_FEATURED_TOPICS_TAG))
        } else null
        if (featured != null) {
            title = featured.featuredTopicsTitle
            // The two adapter calls differ only in the fifth flag, which is true here and false
            // for suggested topics.
            list.adapter = SuggestedTopicsAdapter(featured.allFeaturedTopics,
                featured.featuredTrendingTopics, false, true, true, true)
        } else {
            setTitle(R.string.suggested_topics_heading)
            val config = ApplicationConfiguration.getAppConfig(this).suggestedTopicsConfig
            list.adapter = SuggestedTopicsAdapter(config.suggestedTopics, config.trendingTopics, false, true, false, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, not only on creation, so coming back to the screen records it
        // again.
        AnalyticsUtility.setScreenName("suggestedtopics")
    }

    companion object {
        const val EXTRA_TYPE = "ActivitySuggestedTopics.TYPE"
        const val EXTRA_FEATURED_TOPICS_TAG = "ActivitySuggestedTopics.FEATURED_TOPICS_TAG"
        const val TYPE_SUGGESTED = 1
        const val TYPE_FEATURED = 2

        /** The topics of [type]: for [TYPE_FEATURED], those of the featured set tagged [featuredTopicsTag]. */
        @JvmStatic
        @JvmOverloads
        fun getLaunchIntent(context: Context, type: Int = TYPE_SUGGESTED, featuredTopicsTag: String? = null): Intent =
            Intent(context, ActivitySuggestedTopics::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_FEATURED_TOPICS_TAG, featuredTopicsTag)
    }
}
