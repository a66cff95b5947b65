/*
 * Fetches the list of active bloom filters from a Retrofit service and downloads single filter
 * files through Android's DownloadManager, copying each finished download into fileDir.
 * getActiveBloomFiltersData caches the last successful response body, which getActiveBloomFilters
 * returns without a network call, so it stays null until a fetch succeeds. downloadFile enqueues a
 * request carrying the API key and configuration id as headers, then polls that download's row in
 * a loop. On success, copyFile copies the file through the content resolver and deletes the
 * downloaded original. Results of downloadFile reach the caller only through the callback, never
 * as a return value or exception.
 */
package com.selmemex.ats.bloomfilters

import android.app.DownloadManager
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

import com.selmemex.ats.ConfigurationProvider
import com.selmemex.ats.LRAtsManagerHelper
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.BloomFilterResponse
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.util.copyTo
import com.selmemex.ats.util.logD
import com.selmemex.ats.util.logW

import java.io.File
import java.io.IOException

import kotlinx.coroutines.delay

class BloomFilterNetworkProvider(
    private val configurationProvider: ConfigurationProvider?,
    private val lrAtsConfiguration: LRAtsConfiguration?,
    private val retrofitClient: RetrofitClient?,
    private val downloadManager: DownloadManager?,
    private val lrContentResolver: ContentResolver?,
    val fileDir: File?
) {
    /**
     * Set only on a successful response, so a failed or throwing fetch leaves the previously
     * cached list in place.
     */
    private var activeBloomFilters: List<BloomFilterResponse>? = null

    fun getActiveBloomFilters(): List<BloomFilterResponse>? = activeBloomFilters

    /**
     * Get active bloom filters
     *
     * @return list of active bloom filters (body of the response)
     */
    suspend fun getActiveBloomFiltersData(): List<BloomFilterResponse>? {
        logD(this@BloomFilterNetworkProvider, "Active deals fetching started...")

        return try {
            // A missing configuration or id is sent as an empty string, while the API key below is
            // passed through as is and may be null.
            val configurationId = lrAtsConfiguration?.configurationId.orEmpty()

            // A null client or service makes the whole chain null, which falls into the error
            // branch below and returns null.
            val response = retrofitClient?.getBloomFilterService()?.getActiveDeals(lrAtsConfiguration?.apiKey, configurationId)

            // isSuccessful covers HTTP 2xx only, and body() may still be null; that null is cached
            // and returned like a list.
            if (response != null && response.isSuccessful) {
                activeBloomFilters = response.body()

                logD(this@BloomFilterNetworkProvider, "Active deals fetched: $activeBloomFilters")
                // Return the body of the response containing the List<BloomFilterResponse>
                activeBloomFilters
            } else {
                logW(this@BloomFilterNetworkProvider, "Error while fetching active bloom filters. ${response?.message()}")
                null
            }
        } catch (e: Exception) {
            // Every exception from the request is logged and turned into a null result, so callers
            // cannot tell a network error from an HTTP error.
            logW(this@BloomFilterNetworkProvider, "Error while fetching active bloom filters. ${e.message}")
            null
        }
    }

    /**
     * Download from the given file URL
     *
     * @param url file url
     */
    suspend fun downloadFile(url: String, callback: BloomFilterFileDownloadCallback) {

        logD(this, "Download started for: $url")
        val syncConfiguration = configurationProvider?.configuration?.syncConfiguration

        // Takes the text after the last slash, so "a/b/c.bin" gives "c.bin". Without a slash,
        // lastIndexOf returns -1 and the whole URL becomes the name.
        val fileName = url.substring(url.lastIndexOf('/') + 1)

        logD(this@BloomFilterNetworkProvider, "App in foreground: ${LRAtsManagerHelper.appInForeground}")

        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setTitle(fileName)// Title of the Download Notification
            .setDescription("Downloading")// Description of the Download Notification
            .setAllowedOverMetered(syncConfiguration?.useMobileNetwork == true)
            .setAllowedOverRoaming(true)
            .addRequestHeader("sdk-access-key", lrAtsConfiguration?.apiKey)
            .addRequestHeader("sdkConfigId", lrAtsConfiguration?.configurationId)
            .setRequiresDeviceIdle(syncConfiguration?.isBackgroundSyncEnabled ?: false)
            .setRequiresCharging(false)

        val downloadId = downloadManager?.enqueue(request) ?: -1L

        var c: Cursor? = null
        var downloadFinished = false

        // Used only to log when the whole-percent progress rises, not to detect stalls.
        var previousDownloadProgress = 0

        var problemPreviouslyOccurred = false

        // Poll the download status until it finishes
        while (!downloadFinished) {
            c = downloadManager?.query(DownloadManager.Query().setFilterById(downloadId))
            try {

                // An empty or null cursor (for example when downloadManager is null and the id is
                // -1) ends the loop and reports failure through the callback.
                if (c != null && c.moveToFirst()) {
                    val downloadStatus: Int = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    when (downloadStatus) {
                        DownloadManager.STATUS_PAUSED -> {
                            logD(this, "Download paused")
                            delay(500)
                            // A paused or pending status is tolerated for only one poll: the first
                            // sets problemPreviouslyOccurred, the next paused or pending poll
                            // (about 500 ms later) ends the loop and reports failure through the
                            // callback, and the flag is never reset, even by a running poll in between.
                            if (problemPreviouslyOccurred) {
                                callback.onDownloadFinished(false, null)
                                downloadFinished = true
                            }
                            problemPreviouslyOccurred = true
                        }

                        DownloadManager.STATUS_PENDING -> {
                            logD(this, "Download pending")
                            delay(500)
                            if (problemPreviouslyOccurred) {
                                callback.onDownloadFinished(false, null)
                                downloadFinished = true
                            }
                            problemPreviouslyOccurred = true
                        }

                        DownloadManager.STATUS_RUNNING -> {
                            // DownloadManager reports -1 until the size is known, so progress is
                            // computed only once a positive total is available.
                            val totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            if (totalBytes > 0) {
                                val downloadedBytes: Long = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                // Multiplying before dividing keeps integer precision: 512 of 2048
                                // bytes gives 51200 / 2048 = 25.
                                val progress = (downloadedBytes * 100L / totalBytes).toInt()
                                val progressIncreased = previousDownloadProgress < progress
                                previousDownloadProgress = progress
                                if (progressIncreased) {
                                    logD(this, "Downloaded: $previousDownloadProgress%")
                                    logD(this, "File size: $totalBytes B")
                                }

                            }
                        }

                        DownloadManager.STATUS_SUCCESSFUL -> {
                            logD(this, "Download finished for: $url")
                            // An IOException from copying is caught below and reported as failure
                            // instead of success.
                            copyFile(c = c, fileName = fileName)
                            // The reported path is built from the same fileDir and fileName that
                            // copyFile writes to.
                            callback.onDownloadFinished(true, File(fileDir, fileName).path)
                            downloadFinished = true
                        }

                        DownloadManager.STATUS_FAILED -> {
                            logD(this, "Download failed.")
                            callback.onDownloadFinished(false, null)
                            downloadFinished = true
                        }
                    }

                } else {
                    callback.onDownloadFinished(false, null)
                    downloadFinished = true
                }
            } catch (e: Exception) {
                // Also covers exceptions thrown by copyFile or by the callback itself inside the
                // try block.
                logW(this, "Bloom filter download failed. ${e.message}")
                callback.onDownloadFinished(false, null)
                downloadFinished = true
            } finally {
                // The cursor is closed on every pass, and a fresh one is queried on the next
                // iteration.
                c?.close()
            }
        }
    }

    @Throws(IOException::class)
    private fun copyFile(c: Cursor, fileName: String) {
        // Get the downloaded file URI
        if (c.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            val uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            val downloadFileUri = Uri.parse(uriString)

            // With a null fileDir the comparison is false, so no directory is created. mkdir
            // creates only the last directory level.
            if (fileDir?.exists() == false) {
                fileDir.mkdir()
            }

            val myFile = File(fileDir, fileName)

            // The source stream is opened on DownloadManager's local URI through the content
            // resolver.
            myFile.copyTo(lrContentResolver?.openInputStream(downloadFileUri))
            // Removes the downloaded original, so only the copy in fileDir remains.
            deleteFile(downloadFileUri)
        }
    }

    /**
     * Failures are only logged and never rethrown, so a failed delete does not turn a finished
     * copy into a failed download.
     */
    private fun deleteFile(file: Uri) {
        try {
            val rowsDeleted: Int? = lrContentResolver?.delete(file, null, null)
            logD(this, "Rows deleted: $rowsDeleted, $file")
        } catch (e: Exception) {
            logW(this, "BF file delete failed. ${e.message}")
        }
    }
}
