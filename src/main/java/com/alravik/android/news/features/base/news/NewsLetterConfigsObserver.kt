/*
 * Tells the news list adapter that newsletter configs have arrived, then unregisters from the
 * shared configs LiveData.
 */
package com.alravik.android.news.features.base.news

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alravik.android.configuration.impl.NewsLetterConfig
import com.alravik.android.news.features.front.modules.newsletter.NewsLetterUseCase

/**
 * Tells the adapter the newsletter configs have loaded, then stops observing them.
 */
internal class NewsLetterConfigsObserver(private val adapter: PhoneSectionNewsListAdapter,
                                         private val fragment: SectionNewsListFragment) : Observer<List<NewsLetterConfig>> {
    /**
     * The list's contents are ignored, so any emission counts as loaded.
     */
    override fun onChanged(newsLetterConfigs: List<NewsLetterConfig>) {
        adapter.newsLetterConfigsLoaded()
        // removeObservers drops every observer tied to this lifecycle owner, not just this one.
        NewsLetterUseCase.configsLiveData.removeObservers(fragment.context as LifecycleOwner)
    }
}
