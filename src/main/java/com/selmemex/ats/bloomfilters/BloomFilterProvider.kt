/*
 * Keeps a local cache of per-deal bloom filters in step with the server's list of active filters,
 * and records which known identifiers match each filter. The server list drives everything. A new
 * or re-versioned filter first gets a cache record with no file path, then its binary is
 * downloaded. When the download finishes, the record gets its file path and the identifier-deal
 * links are rebuilt from the file. Other methods prune cached filters the server no longer lists
 * or that have expired, and they derive status values by comparing the server list with the cache.
 */
package com.selmemex.ats.bloomfilters

import com.selmemex.ats.model.BloomFilterData
import com.selmemex.ats.model.BloomFilterResponse
import com.selmemex.ats.model.BloomFilterSyncStatus
import com.selmemex.ats.model.DealIDStatus
import com.selmemex.ats.model.Identifier
import com.selmemex.ats.model.IdentifierDeal
import com.selmemex.ats.storage.ConfigurationStorage
import com.selmemex.identity.bloom.BloomFilterActual
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * All three collaborators are nullable; every call goes through a safe call, so a missing
 * collaborator turns that step into a no-op or a null result.
 */
open class BloomFilterProvider(
    val bloomFilterNetworkProvider: BloomFilterNetworkProvider?,
    val bloomFilterCache: BloomFilterCache?,
    val configurationStorage: ConfigurationStorage?
) {

    open suspend fun downloadBloomFilters() {
        val activeBloomFilters = bloomFilterNetworkProvider?.getActiveBloomFilters()

        // A null result (server list unavailable) and false (nothing new) both stop the sync
        // before any cache or file is touched.
        if (areNewBloomFiltersAvailable(activeBloomFilters) != true) {
            return
        }

        // Identifiers are read once, before any download starts, and every download callback in
        // this sync reuses this snapshot.
        val allIdentifiers = bloomFilterCache?.getAllIdentifiersThatHaveDeal()

        // The cache is re-read for each response, so a record saved earlier in this loop is
        // visible to later iterations.
        activeBloomFilters?.forEach { bloomFilterResponse ->
            var currentBloomFilter =
                getAllBloomFilters()?.firstOrNull { it.dealId == bloomFilterResponse?.dealId }
            if (currentBloomFilter == null) {
                bloomFilterCache?.saveBloomFilter(bloomFilterResponse.toData())
            } else if (currentBloomFilter.version != bloomFilterResponse?.version) {
                // A version change deletes the old record and its file before saving the new
                // record. The new record's file path stays null until its download succeeds.
                bloomFilterCache?.deleteBloomFilterForDeal(currentBloomFilter.dealId)
                configurationStorage?.deleteFile(currentBloomFilter.filePath)
                bloomFilterCache?.saveBloomFilter(bloomFilterResponse.toData())
            } else {
                // A matching version needs no download, so the rest of this iteration is skipped.
                return@forEach
            }

            val fileUrl = "https://downloads.bloomfilters.example/bloom-filters-mobile/bloom-filter-binary/" +
                bloomFilterResponse?.dealName
            // The callback runs when the download ends. Only a successful one updates the record
            // and the identifier links.
            bloomFilterNetworkProvider?.downloadFile(fileUrl) { success, filePath ->
                onBloomFilterDownloaded(
                    bloomFilterResponse?.dealId,
                    success,
                    filePath,
                    allIdentifiers
                )

            }
        }
    }

    /**
     * A null receiver still yields a record, with every field null except dealId, which falls back
     * to a default. For example, an expiryDate of 60 seconds is stored as 60000 milliseconds.
     */
    private fun BloomFilterResponse?.toData(): BloomFilterData {
        // Server timestamps are in seconds; they are stored in milliseconds.
        return BloomFilterData(
            dealId = this?.dealId ?: "",
            filePath = null,
            dealName = this?.dealName,
            status = this?.status,
            version = this?.version,
            expiryDate = this?.expiryDate?.times(1000),
            salt = this?.salt,
            inputSize = this?.inputSize,
            sizeInBytes = this?.sizeInBytes,
            dateCreated = this?.dateCreated?.times(1000),
            accuracy = this?.accuracy,
            creator = this?.creator,
        )
    }

    private fun onBloomFilterDownloaded(
        dealId: String?,
        success: Boolean,
        filePath: String?,
        allIdentifiers: List<Identifier>?
    ) {
        // The work is launched on a new IO scope rather than awaited, so downloadBloomFilters can
        // return before the file paths and links are updated.
        CoroutineScope(Dispatchers.IO).launch {
            if (success) {
                // The record is re-read from the cache and copied with the new path; if no record
                // exists for the deal, no path is stored.
                dealId?.let { id ->
                    bloomFilterCache?.getBloomFilterForDeal(id)?.let { data ->
                        bloomFilterCache?.saveBloomFilter(data.copy(filePath = filePath))
                    }
                }
                updateCachedDeals(allIdentifiers, dealId, filePath)
            }
        }
    }

    /**
     * Rebuilds the identifier-deal links for one deal from its downloaded filter file. Identifiers
     * that match get a link and all others lose theirs.
     */
    suspend fun updateCachedDeals(
        allIdentifiers: List<Identifier>?,
        dealId: String?,
        filePath: String?
    ) {
        // With no identifiers, a blank deal id or a missing file, the method returns and the
        // existing links are left as they are.
        if (allIdentifiers.isNullOrEmpty() || dealId.isNullOrBlank()) {
            return
        }

        val file = filePath?.let { File(it) }
        if (file?.exists() != true) {
            return
        }

        val bloomFilterData = bloomFilterCache?.getBloomFilterForDeal(dealId)
        // Settings missing from the cached record fall back to fixed defaults instead of stopping
        // the rebuild.
        val bloomFilter = BloomFilterActual(
            fileByteArray = file.readBytes(),
            hashSalt = bloomFilterData?.salt ?: "",
            bloomFilterSize = bloomFilterData?.inputSize ?: 0,
            acceptableFPP = bloomFilterData?.accuracy ?: 0.0
        )

        allIdentifiers.forEach { identifier ->
            if (identifier.md5?.let { bloomFilter.exists(it) } == true) {
                // Only the identifier's md5 is tested against the filter; an identifier with a
                // null md5 takes the delete branch.
                bloomFilterCache?.databaseManager?.saveIdentifierDeal(
                    IdentifierDeal(
                        externalId = identifier.userId,
                        dealId = dealId
                    )
                )
            } else {
                bloomFilterCache?.databaseManager?.deleteIdentifierDeal(
                    externalId = identifier.userId,
                    dealId = dealId
                )
            }
        }
    }

    suspend fun removeNonExistingBloomFilters() {
        // If the server list is unavailable, nothing is deleted, so a failed request never empties
        // the cache.
        val activeDealIds = bloomFilterNetworkProvider?.getActiveBloomFilters()?.map { it?.dealId }
            ?: return
        val cachedBloomFilters = getAllBloomFilters() ?: return

        cachedBloomFilters
            .filterNot { activeDealIds.contains(it.dealId) }
            .forEach {
                // Each pruned filter loses both its cache record and its file on disk.
                deleteBloomFilterForDeal(it.dealId)
                configurationStorage?.deleteFile(it.filePath)
            }
    }

    suspend fun removeExpiredBloomFilters() {
        val currentTime = Calendar.getInstance()
            .timeInMillis

        // Filters with a null expiryDate never expire. An expiry of 1000 ms checked at 2000 ms is
        // removed.
        getAllBloomFilters()?.forEach { bloomFilter ->
            if (bloomFilter.expiryDate?.let { currentTime > it } == true) {
                deleteBloomFilterForDeal(bloomFilter.dealId)
                configurationStorage?.deleteFile(bloomFilter.filePath)
            }
        }
    }

    open suspend fun getDealIDStatus(isOffline: Boolean): DealIDStatus {
        val hasNewBloomFilters = areNewBloomFiltersAvailable(
            bloomFilterNetworkProvider?.getActiveBloomFilters()
        )
        val allBloomFilters = getAllBloomFilters()
        // Order matters: the offline check wins even though the server was already queried. A null
        // result, or new filters with an empty cache, gives ERROR. False gives FULL, and new
        // filters alongside a non-empty cache give PARTIAL.
        return when {
            isOffline -> DealIDStatus.OFFLINE
            hasNewBloomFilters == null || (allBloomFilters.isNullOrEmpty() && hasNewBloomFilters == true) -> DealIDStatus.ERROR
            hasNewBloomFilters == false -> DealIDStatus.FULL
            else -> DealIDStatus.PARTIAL
        }
    }

    open suspend fun getActiveDealIds(): List<String>? {
        // This reads a different server method than the sync code does, and drops null and blank
        // deal ids.
        return bloomFilterNetworkProvider?.getActiveBloomFiltersData()
            ?.mapNotNull { it?.dealId?.takeIf { id -> id.isNotBlank() } }
    }

    open suspend fun getAllBloomFilters() =
        bloomFilterCache?.getAllBloomFilters()

    suspend fun deleteBloomFilterForDeal(dealID: String) {
        bloomFilterCache?.deleteBloomFilterForDeal(dealID)
    }

    suspend fun deleteAllBloomFilters() {
        bloomFilterCache?.deleteAllBloomFilters()
    }

    suspend fun getDealIDsFromCachedBloomFilters(): List<String> {
        // Returns an empty list when the cache returns null.
        return mutableListOf<String>().apply {
            getAllBloomFilters()?.forEach { bloomFilterData ->
                add(bloomFilterData.dealId)
            }
        }
    }

    /**
     * Tests the raw userID against every cached filter whose file exists; filters that were never
     * downloaded are skipped.
     */
    suspend fun getBloomFilterDataForUser(userID: String): List<BloomFilterData> {
        val result: MutableList<BloomFilterData> = mutableListOf()

        getAllBloomFilters()?.forEach { bloomFilterData ->
            val file = bloomFilterData.filePath?.let { filePath -> File(filePath) }

            if (file?.exists() == true) {
                val bf = BloomFilterActual(
                    fileByteArray = file.readBytes(),
                    hashSalt = bloomFilterData.salt ?: "",
                    bloomFilterSize = bloomFilterData.inputSize ?: 0,
                    acceptableFPP = bloomFilterData.accuracy ?: 0.0
                )

                if (bf.exists(userID)) {
                    result.add(bloomFilterData)
                }
            }
        }

        return result.toList()
    }

    open suspend fun getBloomFilterSyncStatus(isOffline: Boolean): BloomFilterSyncStatus {
        val hasNewBloomFilters = areNewBloomFiltersAvailable(
            bloomFilterNetworkProvider?.getActiveBloomFilters()
        )
        val allBloomFilters = getAllBloomFilters()
        // Despite its name, this list holds the cached deal ids, and the list on the next line
        // holds the server's ids.
        val activeDealIDs = getDealIDsFromCachedBloomFilters()
        val downloadedDealIDs = bloomFilterNetworkProvider?.getActiveBloomFilters()?.map { it?.dealId }
        // Offline maps to ERROR here, not OFFLINE. PARTIAL also covers the case where every server
        // filter is current but some cached deal is missing from the server list.
        return when {
            isOffline -> BloomFilterSyncStatus.ERROR
            hasNewBloomFilters == null || (allBloomFilters.isNullOrEmpty() && hasNewBloomFilters == true) -> BloomFilterSyncStatus.ERROR
            hasNewBloomFilters == true -> BloomFilterSyncStatus.PARTIAL
            downloadedDealIDs != null && !downloadedDealIDs.containsAll(activeDealIDs) -> BloomFilterSyncStatus.PARTIAL
            else -> BloomFilterSyncStatus.FULL
        }
    }

    /**
     * Returns null when the list is null and false when it is empty. Otherwise it returns true if
     * any active deal is missing from the cache or has a different version. When the cache returns
     * null, any non-empty list counts as new.
     */
    open suspend fun areNewBloomFiltersAvailable(activeDeals: List<BloomFilterResponse?>?): Boolean? {
        if (activeDeals == null) {
            return null
        }
        val savedBloomFilters = getAllBloomFilters()
        return activeDeals.any { deal ->
            val savedDeal = savedBloomFilters?.find { it.dealId == deal?.dealId }
            savedDeal == null || savedDeal.version != deal?.version
        }
    }
}
