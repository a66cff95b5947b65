/*
 * Tests BloomFilterNetworkProvider with Robolectric's DownloadManager. finishDownload finishes the
 * newest enqueued request with a file or as failed. The first test runs a full download through
 * BloomFilterProvider into BloomFilterCache, and the reader's email gets linked to a deal. The
 * second test checks that a failed download reports failure to the callback. The downloads run on
 * Dispatchers.IO while the test thread finishes them.
 */
package com.selmemex.ats

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.alravik.android.ads.SelmeMexManager
import com.alravik.stubs.server.ContentServer
import com.selmemex.ats.bloomfilters.BloomFilterCache
import com.selmemex.ats.bloomfilters.BloomFilterNetworkProvider
import com.selmemex.ats.bloomfilters.BloomFilterProvider
import com.selmemex.ats.communication.RetrofitClient
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.storage.ConfigurationStorage
import java.io.File
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BloomFilterNetworkProviderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val downloadManager = context.getSystemService(DownloadManager::class.java)
    /**
     * Each test instance starts its own server, which is stopped in stop.
     */
    private val server = ContentServer.start(0, Paths.get("stubs/server/data"))
    /**
     * The Retrofit base URL ends with "/", as Retrofit requires.
     */
    private val networkProvider = BloomFilterNetworkProvider(ConfigurationProvider(), LRAtsConfiguration("key", "alravik-news"),
        RetrofitClient(server.url() + "/"), downloadManager, context.contentResolver, File(context.filesDir, "bloom"))

    @After
    fun stop() {
        server.stop()
        // The SDK is reset after each test.
        SelmeMexManager().resetSDK()
    }

    /** Waits for the provider's next download, and ends it as DownloadManager would: with the file, or failed. */
    private fun finishDownload(previousCount: Int, content: ByteArray?) {
        // There is no timeout here, so if no download is ever enqueued this loop never ends.
        while (shadowOf(downloadManager).requestCount == previousCount) Thread.sleep(5)
        val id = downloadManager.query(DownloadManager.Query()).use { cursor ->
            var last = -1L
            // The last row in the cursor is taken as the newest request. If there are no rows, the
            // id stays -1.
            while (cursor.moveToNext()) last = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))
            last
        }
        val request = shadowOf(downloadManager).getRequest(id)
        if (content != null) {
            val file = File(context.cacheDir, "download").apply { writeBytes(content) }
            request.setDestinationUri(Uri.fromFile(file))
        }
        shadowOf(request).status = if (content != null) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED
    }

    @Test
    fun aCompletedDownloadReachesTheCacheAndLinksTheReadersDeal() = runBlocking {
        // The email has a leading space and capitals, yet the deal is found under the lower-case,
        // trimmed form below.
        SelmeMexManager().initSDK(" Reader@Example.com")
        val cache = BloomFilterCache(LRAtsManagerHelper.databaseManager)
        val provider = BloomFilterProvider(networkProvider, cache, ConfigurationStorage(context))
        assertEquals(listOf("deal-1"), provider.getActiveDealIds())

        val requests = shadowOf(downloadManager).requestCount
        // The download runs on IO, leaving this thread free to finish it.
        val download = async(Dispatchers.IO) { provider.downloadBloomFilters() }
        // The file is 64 bytes, each set to -1.
        finishDownload(requests, ByteArray(64) { -1 })
        download.await()

        // The version and expiry come from the server's data for deal-1, not from the downloaded
        // bytes.
        assertEquals(3, cache.getBloomFilterForDeal("deal-1")!!.version)
        assertEquals(4102444800000L, cache.getBloomFilterForDeal("deal-1")!!.expiryDate)
        val end = System.currentTimeMillis() + 5000
        // Linking the deal happens asynchronously, so the lookup is polled for up to five seconds.
        while (LRAtsManagerHelper.databaseManager.getDealsForIdentifier("reader@example.com").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(5)
        assertEquals(listOf("deal-1"), LRAtsManagerHelper.databaseManager.getDealsForIdentifier("reader@example.com"))
    }

    @Test
    fun aFailedDownloadReportsFailure() = runBlocking {
        var result: Pair<Boolean, String?>? = null
        val requests = shadowOf(downloadManager).requestCount
        val download = async(Dispatchers.IO) {
            networkProvider.downloadFile("https://downloads.bloomfilters.example/deal-2.filter") { success, path -> result = success to path }
        }
        finishDownload(requests, null)
        download.await()

        // A failed download reports false and no path.
        assertEquals(false to null, result)
    }
}
