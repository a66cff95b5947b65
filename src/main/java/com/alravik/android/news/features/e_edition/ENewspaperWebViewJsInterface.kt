/*
 * Bridge object whose download method page scripts call to save a file.
 */
package com.alravik.android.news.features.e_edition

import android.webkit.JavascriptInterface

/** Lets the e-edition's pages hand a file to download to [downloadListener]. */
class ENewspaperWebViewJsInterface(private val downloadListener: ENewspaperDownloadListener) {
    @JavascriptInterface
    fun download(url: String, mimeType: String?) {
        // No user agent, Content-Disposition or length is passed, so the file name is guessed from
        // the URL and MIME type alone.
        downloadListener.onDownloadStart(url, null, null, mimeType, 0)
    }
}
