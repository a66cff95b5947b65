/*
 * Holds one of two outcomes; because Failure extends ApiResponse<Nothing> and T is out, a Failure
 * fits any ApiResponse<T>.
 */
package com.alravik.android.core_networking

/**
 * The result of an API call: the parsed [Success.data], or the [Failure.error] that ended it.
 */
sealed class ApiResponse<out T> {
    data class Success<out T>(val data: T) : ApiResponse<T>()

    data class Failure(val error: Throwable) : ApiResponse<Nothing>()
}
