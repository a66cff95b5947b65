// Stand-in for the SelmeMex ATS SDK, which no registry here serves: the data it
// keeps about deals, bloom filters and identifiers.
package com.selmemex.ats.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** The SDK's settings for this app. */
data class LRAtsConfiguration(val apiKey: String? = null, val configurationId: String? = null)

/** The configuration the SDK fetched for this app. */
data class Configuration(val syncConfiguration: SyncConfiguration? = null)

data class SyncConfiguration(val useMobileNetwork: Boolean? = null, val isBackgroundSyncEnabled: Boolean? = null)

/** An active deal as the deals service lists it; times in seconds. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BloomFilterResponse(
    val dealId: String? = null,
    val dealName: String? = null,
    val status: String? = null,
    val version: Int? = null,
    val expiryDate: Long? = null,
    val salt: String? = null,
    val inputSize: Int? = null,
    val sizeInBytes: Long? = null,
    val dateCreated: Long? = null,
    val accuracy: Double? = null,
    val creator: String? = null,
)

/** A deal's bloom filter as the cache keeps it; times in milliseconds. */
data class BloomFilterData(
    val dealId: String,
    val filePath: String? = null,
    val dealName: String? = null,
    val status: String? = null,
    val version: Int? = null,
    val expiryDate: Long? = null,
    val salt: String? = null,
    val inputSize: Int? = null,
    val sizeInBytes: Long? = null,
    val dateCreated: Long? = null,
    val accuracy: Double? = null,
    val creator: String? = null,
    val fileName: String? = null,
    val fileStatus: String? = null,
    val fileVersion: Int? = null,
    val lastModifiedMilliseconds: Long? = null,
    val filterId: String? = null,
    val expectedNumberOfItems: Int? = null,
    val estimatedUniqueItemCount: Int? = null,
    val shouldUpdateAfter: Long? = null,
    val falsePositiveRate: Double? = null,
    val dataProvider: String? = null,
)

/** A reader's identifier: the user id and its md5, which the filters hold. */
data class Identifier(val userId: String, val md5: String?)

/** An identifier that a deal's filter holds. */
data class IdentifierDeal(val externalId: String, val dealId: String)

enum class BloomFilterSyncStatus { FULL, PARTIAL, ERROR }

enum class DealIDStatus { FULL, PARTIAL, ERROR, OFFLINE }

/** Where the reader is; region is the state's code, such as "CA". */
data class Geolocation(val region: String? = null)

/** The US states with their own GPP section. */
enum class GppSupportedState(val isoCode: String) {
    CALIFORNIA("CA"),
    VIRGINIA("VA"),
    COLORADO("CO"),
    UTAH("UT"),
    CONNECTICUT("CT"),
}
