// Stand-in for the SelmeMex ATS SDK, which no registry here serves: the SDK's
// state: whether the app is in the foreground, and the reader identifier it was started with
// (kept with its md5, which the deals' filters hold).
package com.selmemex.ats

import com.selmemex.ats.model.Identifier
import java.security.MessageDigest

object LRAtsManagerHelper {
    @Volatile
    var appInForeground = false

    val databaseManager = DatabaseManager()

    @Volatile
    var isStarted = false
        private set

    /** Starts the SDK for the reader's email. */
    fun start(email: String) {
        val normalized = email.trim().lowercase()
        val md5 = MessageDigest.getInstance("MD5").digest(normalized.toByteArray()).joinToString("") { "%02x".format(it) }
        databaseManager.saveIdentifier(Identifier(userId = normalized, md5 = md5))
        isStarted = true
    }

    /** Stops the SDK and forgets the reader's identifiers and deals. */
    fun reset() {
        databaseManager.clear()
        isStarted = false
    }
}
