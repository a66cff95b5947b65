// Stand-in for the SelmeMex ATS SDK, which no registry here serves: the
// SDK's files.
package com.selmemex.ats.storage

import android.content.Context
import java.io.File

class ConfigurationStorage(val context: Context?) {
    /** Deletes the file at path; nothing for a null path or a missing file. */
    fun deleteFile(path: String?) {
        path?.let { File(it).delete() }
    }
}
