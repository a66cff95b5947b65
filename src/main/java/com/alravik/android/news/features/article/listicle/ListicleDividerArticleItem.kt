package com.alravik.android.news.features.article.listicle

import com.alravik.android.news.features.article.ArticleViewModel

/** The row of the rule between two items of a listicle (row type 30). */
object ListicleDividerArticleItem : ArticleViewModel.ArticleItem(30)
