// Stand-in for the SelmeMex ATS SDK, which no registry here serves: the deals'
// bloom filters it keeps, and its database of identifiers, held in memory.
package com.selmemex.ats.bloomfilters

import com.selmemex.ats.DatabaseManager
import com.selmemex.ats.model.BloomFilterData
import com.selmemex.ats.model.Identifier
import java.util.concurrent.ConcurrentHashMap

class BloomFilterCache(val databaseManager: DatabaseManager) {
    private val bloomFilters = ConcurrentHashMap<String, BloomFilterData>()

    fun saveBloomFilter(bloomFilterData: BloomFilterData) {
        bloomFilters[bloomFilterData.dealId] = bloomFilterData
    }

    fun getBloomFilterForDeal(dealId: String): BloomFilterData? = bloomFilters[dealId]

    fun getAllBloomFilters(): List<BloomFilterData> = bloomFilters.values.toList()

    fun deleteBloomFilterForDeal(dealId: String) {
        bloomFilters.remove(dealId)
        databaseManager.deleteDeal(dealId)
    }

    fun deleteAllBloomFilters() {
        bloomFilters.keys.toList().forEach { deleteBloomFilterForDeal(it) }
    }

    /** The reader identifiers that deals are matched for. */
    fun getAllIdentifiersThatHaveDeal(): List<Identifier> = databaseManager.getIdentifiers()
}
