// Stand-in for the Lorvemex SDK, which no registry here serves: the outcome of
// one of its calls.
package com.lorvemex.sdk

sealed class Result<out V, out E> {
    class Success<out V>(val value: V) : Result<V, Nothing>()

    class Failure<out E>(val error: E) : Result<Nothing, E>()
}
