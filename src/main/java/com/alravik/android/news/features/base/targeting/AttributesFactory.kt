/*
 * Chooses, from a template's type string, the Template.Attributes object that reads and builds a
 * targeted module's row: a web view, a configurable view, or a fixed row of a single view type.
 */
package com.alravik.android.news.features.base.targeting

import android.content.Context

import com.alravik.android.configuration.targeted_config.Template
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.targeting.templates.ConfigurableViewImpl
import com.alravik.android.news.features.base.targeting.templates.WebView

/**
 * The attributes of a targeted module's template, by the template's type.
 */
object AttributesFactory {
    const val TYPE_WEBVIEW = "webview"
    const val TYPE_CONFIGURABLE_VIEW = "configurableView"
    const val TYPE_AD_FREE_INLINE = "adFreeInline"

    /** An unknown type makes the template, and so its module, invalid. */
    @JvmStatic
    fun create(type: String, id: String, context: Context): Template.Attributes = when (type) {
        TYPE_WEBVIEW -> WebView(id, context)
        TYPE_CONFIGURABLE_VIEW -> ConfigurableViewImpl()
        // The front's view type of the ad-free prompt (VIEW_TYPE_AD_FREE_INLINE).
        TYPE_AD_FREE_INLINE -> RowAttributes(28)
        else -> throw IllegalArgumentException("unknown template type $type")
    }

    /** A row whose view reads its own configuration, as the ad-free prompt does. */
    private class RowAttributes(private val viewType: Int) : Template.Attributes {
        /**
         * The row takes nothing from the feed, so the template map is ignored and the same object
         * is returned.
         */
        override fun transform(input: Map<String, Any?>): Template.Attributes = this

        override fun build(): NewsListViewModel.NewsListItem = NewsListViewModel.NewsListItem(viewType)

        /**
         * Always ready, because nothing was read that could leave the row incomplete.
         */
        override fun postProcess(): Boolean = true
    }
}
