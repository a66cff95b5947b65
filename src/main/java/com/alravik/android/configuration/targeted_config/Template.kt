/*
 * Contracts for turning configuration into a front row. transform reads the raw map, postProcess
 * finishes the template and says whether it can be shown, and build makes the row. Template.build
 * may return null, whereas Attributes.build may not.
 */
package com.alravik.android.configuration.targeted_config

import android.content.Context
import android.view.View
import com.alravik.android.news.features.base.news.NewsListViewModel

/**
 * What a targeted module shows: its template type and the attributes the row is built from.
 */
interface Template {
    /** The front row this template makes, or null when it has nothing to show. */
    fun build(): NewsListViewModel.NewsListItem?

    fun transform(input: Map<String, Any?>): Template

    /** Completes the template once read; false when it can't be shown. */
    fun postProcess(): Boolean

    /** The attributes of one template type, which make its front row. */
    interface Attributes {
        fun transform(input: Map<String, Any?>): Attributes

        fun build(): NewsListViewModel.NewsListItem

        fun postProcess(): Boolean
    }

    /** A view laid out by the configuration: its top level binds into the row, subviews are made. */
    interface ConfigurableView : Attributes {
        /**
         * Narrows the return type, so a chained call keeps the ConfigurableView methods.
         */
        override fun transform(input: Map<String, Any?>): ConfigurableView

        fun makeView(context: Context): View

        /**
         * Takes a nullable view, so binding may be called without one.
         */
        fun onBind(itemView: View?)
    }
}
