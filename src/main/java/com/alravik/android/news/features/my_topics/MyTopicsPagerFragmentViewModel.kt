/*
 * Tops up the followed-topics feed with extra content so it reaches the number of results the app
 * config asks for. loadAdditionalContent does the work in viewModelScope on the injected
 * dispatcher and posts any results to additionalContentLiveData for the fragment to observe.
 */
package com.alravik.android.news.features.my_topics

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.features.base.utils.loadAdditionalTopicsContent
import com.alravik.android.news.features.configuration.AppConfigRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class MyTopicsPagerFragmentViewModel @Inject constructor(
    private val appConfigRepository: AppConfigRepository,
    private val defaultDispatcher: CoroutineDispatcher
) : ViewModel() {

    private val additionalContentMutableLiveData = MutableLiveData<List<Content>>()
    val additionalContentLiveData: LiveData<List<Content>> = additionalContentMutableLiveData


    fun loadAdditionalContent(
        existingContent: List<Content>,
        followedTopics: List<FollowedTopic>,
        context: Context,
    ) {
        viewModelScope.launch(defaultDispatcher) {
            // If the config asks for 20 results and 8 already exist, 12 more are requested.
            val contentNeeded = appConfigRepository.current.numFollowTopicResultsToDisplay - existingContent.size

            // The REFRESH cache policy is passed for every fetch, together with the current
            // additional-topics config.
            val additionalContent = context.loadAdditionalTopicsContent(
                followedTopics,
                contentNeeded,
                ContentRetriever.CachePolicy.REFRESH,
                appConfigRepository.current.additionalTopicsContentConfig
            )

            // An empty result posts nothing, so observers keep their last list. postValue is used
            // because this runs off the main thread.
            if (additionalContent.isNotEmpty()) {
                additionalContentMutableLiveData.postValue(additionalContent)
            }

        }
    }
}
