// Stand-in for the Lorvemex SDK, which no registry here serves: its start.
// The SDK starts once per process; a second start fails with the error saying so.
package com.lorvemex.sdk

class Lorvemex private constructor(val settings: Settings) {
    companion object {
        private var instance: Lorvemex? = null

        fun initialize(settings: Settings, completion: Completion<Result<Lorvemex, LorvemexError>>) {
            val result: Result<Lorvemex, LorvemexError> = synchronized(this) {
                if (instance != null) {
                    Result.Failure(LorvemexError.LorvemexAlreadyInitialized)
                } else {
                    Result.Success(Lorvemex(settings).also { instance = it })
                }
            }
            completion.done(result)
        }
    }
}
