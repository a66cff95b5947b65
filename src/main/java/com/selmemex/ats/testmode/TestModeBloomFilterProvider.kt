/*
 * Stands in for network-based bloom filter syncing with one bundled filter for test mode.
 * downloadBloomFilters copies the asset "1000-hashed-binary.filter" into the network provider's
 * fileDir. Every status query then depends only on whether that copied file exists: before the
 * copy they report PARTIAL and say new filters are available, and after it they report FULL and
 * say none are. getAllBloomFilters describes the copied file with a fixed metadata record under
 * deal ID "11111", the same ID getActiveDealIds returns.
 */
package com.selmemex.ats.testmode

import com.selmemex.ats.bloomfilters.BloomFilterCache
import com.selmemex.ats.bloomfilters.BloomFilterNetworkProvider
import com.selmemex.ats.bloomfilters.BloomFilterProvider
import com.selmemex.ats.model.BloomFilterData
import com.selmemex.ats.model.BloomFilterResponse
import com.selmemex.ats.model.BloomFilterSyncStatus
import com.selmemex.ats.model.DealIDStatus
import com.selmemex.ats.storage.ConfigurationStorage
import com.selmemex.ats.util.copyTo
import com.selmemex.ats.util.logD
import java.io.File
import java.io.InputStream

internal class TestModeBloomFilterProvider constructor(
    bloomFilterNetworkProvider: BloomFilterNetworkProvider,
    bloomFilterCache: BloomFilterCache,
    configurationStorage: ConfigurationStorage
) : BloomFilterProvider(
    bloomFilterNetworkProvider,
    bloomFilterCache,
    configurationStorage
) {

    override suspend fun downloadBloomFilters() {
        var bloomFilterSrcStream: InputStream? = null
        try {
            // If configurationStorage, its context or its assets is null, no exception is thrown
            // and the stream stays null.
            bloomFilterSrcStream = configurationStorage?.context?.assets?.open("1000-hashed-binary.filter")
        } catch (e: Exception) {
            //catches situations when the asset file cannot be opened.
            val message = e.message
            logD(this, "Error while reading file in test mode: $message")
            // Returning here skips the copy, and since no stream was opened there is nothing to
            // close.
            return
        }

        try {
            val bloomFilterFile = File(bloomFilterNetworkProvider?.fileDir, "1000-hashed-binary.filter")
            // File.mkdir creates only the last path segment, so this step relies on the parent
            // directory already existing.
            if (bloomFilterNetworkProvider?.fileDir?.exists() == false) {
                bloomFilterNetworkProvider?.fileDir?.mkdir()
            }
            bloomFilterFile.copyTo(bloomFilterSrcStream)
        } catch (e: Exception) {
            // Copy errors are only logged, so callers learn the outcome only through the file's
            // presence in the status methods.
            val message = e.message
            logD(this, "Error while reading file in test mode: $message")
        } finally {
            // Closes the asset stream on both the success and the failure path of the copy.
            bloomFilterSrcStream?.close()
        }
    }

    override suspend fun getBloomFilterSyncStatus(isOffline: Boolean): BloomFilterSyncStatus {
        // isOffline is not consulted; the answer depends only on the copied file being present.
        return if (isBloomFilterFileDownloaded()) BloomFilterSyncStatus.FULL else BloomFilterSyncStatus.PARTIAL

    }

    override suspend fun areNewBloomFiltersAvailable(activeDeals: List<BloomFilterResponse?>?): Boolean {
        // activeDeals is ignored, and new filters are reported available exactly until the copy
        // has produced the file.
        return !isBloomFilterFileDownloaded()
    }

    override suspend fun getDealIDStatus(isOffline: Boolean): DealIDStatus {
        return if (isBloomFilterFileDownloaded()) DealIDStatus.FULL else DealIDStatus.PARTIAL
    }

    override suspend fun getAllBloomFilters(): List<BloomFilterData> {
        // Builds the same path that isBloomFilterFileDownloaded checks, so this list is non-empty
        // exactly when the statuses report FULL.
        val file = File("${bloomFilterNetworkProvider?.fileDir}${File.separator}1000-hashed-binary.filter")
        return if (file.exists()) {
            listOf(
                BloomFilterData(
                    dealId = "11111",
                    filePath = file.path,
                    fileName = "1000-hashed-binary.filter",
                    fileStatus = "active",
                    fileVersion = 1,
                    lastModifiedMilliseconds = 3726935034000,
                    filterId = "110cced9-926f-4368-b298-824d10bb6277",
                    expectedNumberOfItems = 1000,
                    estimatedUniqueItemCount = 780,
                    shouldUpdateAfter = 1675712634000,
                    falsePositiveRate = 0.95,
                    dataProvider = "SelmeMex"
                )
            )
        } else {
            // Before downloadBloomFilters has copied the asset, no filters are exposed.
            emptyList()
        }
    }

    override suspend fun getActiveDealIds(): List<String> {
        // Returned whether or not the filter file exists, and it matches the dealId in
        // getAllBloomFilters.
        return arrayListOf("11111")
    }

    private fun isBloomFilterFileDownloaded(): Boolean {
        return File("${bloomFilterNetworkProvider?.fileDir}${File.separator}1000-hashed-binary.filter").exists()
    }

}
