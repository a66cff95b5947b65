/*
 * Decides whether an article is shown as a listicle: the feature flag in the app configuration
 * must be on, one of the article's related topics must have one of four fixed ids, and the body
 * must contain both an opening and a closing h2 tag. The config is fetched on first use and kept
 * in the object for the life of the process.
 */
package com.alravik.android.news.features.article.listicle

import android.content.Context

import com.alravik.android.configuration.entities.ListicleConfig
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.news.features.configuration.ApplicationConfiguration

object Listicle {

    private const val modularStoryTagProd = "469e6fcb-0816-432a-b844-4d3236aba34d"
    private const val modularStoryTagStage = "a641e2a4-d635-4fb1-a261-2fb076ead22e"
    private const val liveStoryTagProd = "5b84e8dc-2a50-4c5c-9293-bf6a6fc9fe8c"
    private const val liveStoryTagStage = "1da72bcb-13f1-4543-8720-7404c0d52d2d"
    private val tagList =
        listOf(modularStoryTagProd, modularStoryTagStage, liveStoryTagProd, liveStoryTagStage)
    private lateinit var config: ListicleConfig

    @JvmStatic
    fun isListicle(article: Article, bodyElement: String?, context: Context): Boolean {
        if(getConfig(context).enabled) {
            val match = article.relatedTopics.find { it.id in tagList }
            // These are plain substring tests, so "<h2 id=x>" counts, and the tags are not checked
            // for order or pairing.
            if (match != null && bodyElement != null && bodyElement.contains("<h2") && bodyElement.contains(
                    "</h2>"
                )
            ) {
                return true
            }
        }
        return false
    }

    val dividerHeight: (Context) -> Int = ::ListicleDividerHeight
    val dividerColor: (Context) -> Int = ::ListicleDividerColor

    private fun getConfig(context: Context): ListicleConfig {
        if(!::config.isInitialized){
            config = ApplicationConfiguration.getAppConfig(context).listicleConfig
        }
        return config
    }
}
