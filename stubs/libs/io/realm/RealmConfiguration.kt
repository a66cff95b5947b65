// Stand-in for Realm Java's io.realm.RealmConfiguration (realm-android-library 10.19.0), whose
// native core does not run on the JVM. Only what the app uses: the default configuration that
// Realm.init makes names the database, and Realm.deleteRealm takes it.
package io.realm

import java.io.File

/** Names one Realm database by its [path]. */
class RealmConfiguration internal constructor(internal val path: String) {
    internal constructor(file: File) : this(file.absolutePath)
}
