// Stand-in for the SelmeMex ATS SDK, which no registry here serves: hears how a
// bloom filter download ended.
package com.selmemex.ats.bloomfilters

fun interface BloomFilterFileDownloadCallback {
    /** success with the path of the downloaded file, or false with null. */
    fun onDownloadFinished(success: Boolean, filePath: String?)
}
