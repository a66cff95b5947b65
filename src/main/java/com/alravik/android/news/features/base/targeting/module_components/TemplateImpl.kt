/*
 * Holds a template's type and its attributes object, both read from a parsed map. The attributes,
 * created by AttributesFactory for that type, perform build and postProcess. type is read before
 * attributes within one transform, so the factory gets the type from the same map, or the earlier
 * type if the key is absent.
 */
package com.alravik.android.news.features.base.targeting.module_components

import android.content.Context

import com.alravik.android.configuration.targeted_config.Template
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.targeting.AttributesFactory
import com.alravik.android.news.features.base.targeting.TransformUtil

class TemplateImpl(val id : String, val context : Context) : Template {

    /**
     * Empty until transform reads "type". Whatever value it holds is what AttributesFactory
     * receives.
     */
    var type = ""
    var attributes : Template.Attributes? = null

    override fun build() : NewsListViewModel.NewsListItem? {
        // Returns null while no attributes have been set.
        return attributes?.build()
    }

    override fun transform(input : Map<String, Any?>) : TemplateImpl {
        TransformUtil.transform({
            it["type"]?.let { value -> type = value as String }
            it["attributes"]?.let { value -> attributes = AttributesFactory.create(type, id, context).transform(value as Map<String, Any?>) }
        }, input, this::class.java.simpleName)
        return this
    }

    @Throws(InvalidEntityException::class)
    override fun postProcess() : Boolean {
        // With no attributes this reports true. Any InvalidEntityException from the attributes
        // propagates to the caller.
        return attributes?.postProcess() ?: true
    }


}
