/*
 * WebView download handler that turns a download request into a DownloadManager job. It checks the
 * storage permission on older Android releases, builds a request that carries the page's cookies
 * and user agent, queues it and then reports back. ENewspaperWebViewJsInterface sends page-script
 * downloads through this same method.
 */
package com.alravik.android.news.features.e_edition

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import androidx.core.content.ContextCompat

/**
 * Saves the files the e-edition offers (its PDFs) to Downloads through the system's download
 * manager, with the page's cookies. Where saving needs the storage permission and the app lacks
 * it, [onPermissionNeeded] is called instead; [onDownloadStarted] once the download is queued.
 */
class ENewspaperDownloadListener(
    private val context: Context,
    private val onDownloadStarted: () -> Unit,
    private val onPermissionNeeded: () -> Unit
) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        // Below API 29 (Q), writing to the public Downloads folder needs WRITE_EXTERNAL_STORAGE;
        // from Q on the check is skipped. Without the grant nothing is queued and only
        // onPermissionNeeded runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            onPermissionNeeded()
            return
        }
        // The web view's cookies for the URL go with the request, so the file is fetched under the
        // reader's web session. The file name is guessed from the URL, Content-Disposition and
        // MIME type.
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimetype)
            .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
            .addRequestHeader("User-Agent", userAgent)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
        // enqueue returns at once; the system service runs the transfer and shows a notification
        // during it and after completion.
        context.getSystemService(DownloadManager::class.java).enqueue(request)
        // This runs once the download is queued, not when the file has arrived.
        onDownloadStarted()
    }
}
