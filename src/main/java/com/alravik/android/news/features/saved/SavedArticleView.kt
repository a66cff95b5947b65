package com.alravik.android.news.features.saved

import android.content.Context
import com.alravik.android.news.features.front.view.FrontArticle

/**
 * A story card of the Saved tab; its save button shows whether the story is still saved.
 */
class SavedArticleView(context: Context) : FrontArticle(context)
