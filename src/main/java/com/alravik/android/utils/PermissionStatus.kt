/*
 * A closed set of request states; only Denied carries data.
 */
package com.alravik.android.utils

/**
 * Where a runtime permission request stands. [Denied] is also a value of its own: the plain denial,
 * without the partial-access option ([Denied.canUsePscs]).
 */
sealed class PermissionStatus {
    object Undecided : PermissionStatus()
    object Request : PermissionStatus()
    object Granted : PermissionStatus()
    object ShowRationale : PermissionStatus()

    open class Denied(val canUsePscs: Boolean = false) : PermissionStatus() {
        /**
         * The companion is itself a Denied with canUsePscs false. PermissionStatus.Denied
         * therefore works as a value and also matches is Denied checks.
         */
        companion object : Denied()
    }
}
