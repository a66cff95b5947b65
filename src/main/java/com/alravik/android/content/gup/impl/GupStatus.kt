/*
 * Wraps the meta and response blocks and exposes status and subscription_details as shortcuts;
 * both shortcuts are marked JsonIgnore, so serializing writes only meta and response.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * GUP's answer to a purchase validation or subscription update: its result code and, when GUP
 * knows the subscription, the response with its state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GupStatus(
    val meta: GupMeta,
    val response: GupStatusResponse? = null,
) {
    /**
     * 0 when GUP's meta carried no status, which is GupMeta's default.
     */
    @get:JsonIgnore
    val status: Int
        get() = meta.status

    @get:JsonIgnore
    val subscription_details: SubscriptionState?
        get() = response?.subscription_details
}
