/*
 * Turns a targeting template's attribute map into an embedded web item for a news list. transform
 * copies the map into mutable fields, postProcess fills {key} placeholders in the tap URL from the
 * app configuration, and build makes the list item from the fields, so the three are called in
 * that order.
 */
package com.alravik.android.news.features.base.targeting.templates

import android.content.Context
import com.alravik.android.configuration.targeted_config.Template
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.news.SectionNewsListViewModel
import com.alravik.android.news.features.base.targeting.TransformUtil
import com.alravik.android.news.features.configuration.ApplicationConfiguration

class WebView(val id: String, val context: Context?): Template.Attributes {
    var assetID = ""
    var height = 0.0
    var padding = FrontUtils.dpToPx(context, 16)
    var elevatedBorder = false
    var customTabEnabled = false
    var url = ""
    var originalUrl = ""
    var tapDeeplink = ""
    var htmlUrl = ""
    var ratio = 1.0
    var allowHtmlInteraction = false

    override fun transform(input: Map<String, Any?>): Template.Attributes {
        TransformUtil.transform({ p ->
            p["padding"]?.let { padding = FrontUtils.dpToPx(context, it as Int) }
            p["height"]?.let { height = tryConvertNumber(it) }
            p["assetID"]?.let { assetID = it as String }
            p["tapURL"]?.let { url = it as String }
            p["htmlUrl"]?.let { htmlUrl = it as String }
            p["tapDeeplink"]?.let { tapDeeplink = it as String }
            p["ratio"]?.let { ratio = tryConvertNumber(it) }
            p["allowHtmlUserInteraction"]?.let { allowHtmlInteraction = it as Boolean }
            p["border"]?.let { elevatedBorder = (it as String).equals("elevated", true) }
            p["customTabEnabled"]?.let { customTabEnabled = it as Boolean }
            // Keeps the raw tap URL so postProcess substitutes from the template text, not from an
            // already-filled URL.
            originalUrl = url
        }, input, this::class.java.simpleName)
        return this
    }

    override fun postProcess(): Boolean {
        return try {
            context?.let {
                url = replaceUrl(originalUrl, ApplicationConfiguration.getAppConfig(it).targetingTemplates)
            }
            // Without a context, placeholders left in the URL can't be filled in
            context != null || !Regex("/(\\{.*?\\})/").containsMatchIn(originalUrl)
        } catch (e: Exception) {
            // Any exception during substitution or the placeholder check rejects the item.
            false
        }
    }

    override fun build(): NewsListViewModel.NewsListItem {
        // A deeplink takes priority over the tap URL and is placed under the app's own scheme.
        val linkUrl = if (tapDeeplink.isNotEmpty()) "newsapp://*.newsapp.example/$tapDeeplink"
        else url
        // Height is scaled by ratio and truncated, so height 200 and ratio 1.5 give "300".
        return SectionNewsListViewModel.NewsListOembedItem(23, id, assetID, linkUrl, (height * ratio).toInt().toString(),
                htmlUrl, allowHtmlInteraction, padding, elevatedBorder, customTabEnabled, tapDeeplink.isNotEmpty())
    }

    /**
     * Numeric attributes may arrive as Double or Int, and any other type fails the fallback cast
     * with a ClassCastException.
     */
    private fun tryConvertNumber(number: Any): Double {
        return try {
            number as Double
        } catch (e: Exception) {
            (number as Int).toDouble()
        }
    }

    fun replaceUrl(url: String, templateMap: Map<String,String>): String{
        var newUrl = url
        for((key, value) in templateMap)
        {
            if(newUrl.contains("{$key}"))
                newUrl = newUrl.replace("{$key}", value)
        }

        return newUrl
    }
}
