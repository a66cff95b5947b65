/*
 * Adds a start step to CancelableRequest; both request classes here return themselves from
 * submit().
 */
package com.alravik.android.core_networking

import com.alravik.android.content.CancelableRequest

/**
 * A network request that is started by [submit] and can be canceled through what it returns.
 */
interface CancelableRetrofitRequest : CancelableRequest {
    fun submit(): CancelableRequest
}
