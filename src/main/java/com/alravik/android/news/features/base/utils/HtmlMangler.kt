package com.alravik.android.news.features.base.utils

import java.net.URI
import java.net.URISyntaxException

object HtmlMangler {

    private fun hasIframe(html: String) = html.contains("iframe src=")
    private fun isTangFrag(html: String) = html.contains("/tangfrag/")

    /** Adds the prm-napp parameter to the iframe src URL of tangfrag embeds.
     */
    fun maybeAddNappParameter(html: String): String {
        if (!hasIframe(html) || !isTangFrag(html)) return html

        var output = html
        // Only the first iframe's src is rewritten, but replace swaps every occurrence of that
        // same URL in the html.
        val regex = Regex("(<iframe src=\")([^\"]+)")
        val matchResult = regex.find(html)
        val iframeUrl = matchResult?.groupValues?.getOrNull(2)

        try {
            iframeUrl?.let {
                val uri = URI(it)

                // If for some reason the prm-napp parameter is already there, leave the url as is
                val queryParams = StringBuilder(uri.query ?: "")
                // Returning early keeps the embed unchanged so the parameter is never added twice.
                if (queryParams.contains("prm-napp")) return html

                if (queryParams.isNotEmpty()) { queryParams.append("&") }
                queryParams.append("prm-napp")
                // Rebuilding from parts keeps scheme, host, path and fragment while appending the
                // flag, e.g. "?a=1" becomes "?a=1&prm-napp".
                val newUri = URI(uri.scheme, uri.authority, uri.path,
                        queryParams.toString(), uri.fragment)

                output = html.replace(iframeUrl, newUri.toString())
            }
        } catch (e: URISyntaxException) {
            // Don't append anything and return the original embed string
        }
        return output
    }
}
