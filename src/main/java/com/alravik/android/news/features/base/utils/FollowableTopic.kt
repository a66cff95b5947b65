package com.alravik.android.news.features.base.utils

import android.content.Context
import com.alravik.android.content.news.articles.entities.Topic

/**
 * The topic of [topics] (a story's related topics, most relevant first) that a reader is offered
 * to follow: the first one with an id and a name; null when there is none.
 */
fun getFollowableTopic(context: Context, topics: List<Topic>?): Topic? =
    topics?.firstOrNull { !it.id.isNullOrEmpty() && !it.displayName.isNullOrEmpty() }
