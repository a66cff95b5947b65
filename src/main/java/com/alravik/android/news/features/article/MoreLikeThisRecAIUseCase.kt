/*
 * Starts a Rec AI load for an article and holds the module and configuration it works with;
 * MoreLikeThisRecAIListener reaches the module through this use case to deliver the result.
 */
package com.alravik.android.news.features.article

import android.content.Context
import com.alravik.android.configuration.entities.MoreLikeThisRecAIConfig
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Loads the story Rec AI recommends after an article ("more like this") and hands it to the
 * article's module.
 */
class MoreLikeThisRecAIUseCase(val module: Module, val config: MoreLikeThisRecAIConfig) {

    /** The article row that shows the recommended story. */
    interface Module {
        /**
         * Takes null when Rec AI returns no stories.
         */
        fun setRecommendedContent(content: Content?)

        fun getRecommendedContent(): Content?
    }

    /** Asks Rec AI for the reader [clientID]'s story related to [article]; the module gets it. */
    fun load(article: Article, clientID: String, context: Context, isCapiProd: Boolean, recAiBaseUrl: String) {
        // A new main-thread scope on each call, not tied to any screen's lifecycle.
        MainScope().launch {
            loadMoreLikeThis(context, article, clientID, this@MoreLikeThisRecAIUseCase, isCapiProd, recAiBaseUrl)
        }
    }
}
