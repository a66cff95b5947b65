// Stand-in for the SelmeMex ATS SDK, which no registry here serves: its
// constants, log helpers and file copy.
package com.selmemex.ats.util

import android.util.Log
import java.io.File
import java.io.InputStream

object Constants {
    /** The characters allowed after the version digit of a US privacy string. */
    val validCharacters = setOf('Y', 'N', '-')
}

private const val TAG = "SelmeMexATS"

fun logD(source: Any, message: String) {
    Log.d(TAG, source.javaClass.simpleName + ": " + message)
}

fun logW(source: Any, message: String) {
    Log.w(TAG, source.javaClass.simpleName + ": " + message)
}

/** Writes the stream into this file, replacing it; a null stream writes nothing. */
fun File.copyTo(inputStream: InputStream?) {
    inputStream ?: return
    outputStream().use { inputStream.copyTo(it) }
}
