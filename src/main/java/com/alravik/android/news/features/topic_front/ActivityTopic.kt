package com.alravik.android.news.features.topic_front

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.standalone.ActivityStandaloneNews

/**
 * A topic's front: the stories tagged with the topic, by headline; a tap opens the story.
 */
class ActivityTopic : BaseActivity() {

    /** The kinds of tags a story's related tags can be; only topic tags open a front. */
    enum class Type {
        TOPIC_TAG,
        UNKNOWN
    }

    private val stories = mutableStateOf<List<Content>>(emptyList())
    private var request: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val topicId = intent.getStringExtra(EXTRA_TOPIC_ID) ?: ""
        title = intent.getStringExtra(EXTRA_TOPIC_NAME) ?: ""
        setContent {
            LazyColumn {
                items(stories.value) { story ->
                    Text(story.headline ?: "", Modifier.fillMaxWidth().clickable {
                        startActivity(ActivityStandaloneNews.getTopicArticleLaunchIntent(this@ActivityTopic, story.id, title.toString()))
                    }.padding(16.dp))
                }
            }
        }
        request = loadAssetSearch(ApiEnvironmentManager.isProduction(this), null, "asset_by_tag_id",
            SearchParameters(topicId = topicId, size = 20), retrievalListener = object : ContentRetrievalListener<Array<Content>> {
                override fun onResponse(data: Array<Content>) {
                    stories.value = data.toList()
                }

                override fun onError(e: Exception) {
                    showErrorDialogWithException(e)
                }
            })
    }

    override fun onDestroy() {
        request?.cancel()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_TOPIC_ID = "ActivityTopic.TOPIC_ID"
        const val EXTRA_TOPIC_NAME = "ActivityTopic.TOPIC_NAME"

        /** The front of topic [topicId], titled [topicName]. */
        @JvmStatic
        fun getTopicTagIntent(context: Context, topicId: String, topicName: String?): Intent =
            Intent(context, ActivityTopic::class.java).putExtra(EXTRA_TOPIC_ID, topicId).putExtra(EXTRA_TOPIC_NAME, topicName)
    }
}
