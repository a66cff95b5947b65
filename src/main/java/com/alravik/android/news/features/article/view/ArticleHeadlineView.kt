package com.alravik.android.news.features.article.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The headline of an article; Article+ stories size and space it from their topper. */
class ArticleHeadlineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
