package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The response block of a GUP purchase status: the session id GUP opened for the purchase's
 * account, if any, and the subscription's state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GupStatusResponse(
    val gup_lsid: String? = null,
    val subscription_details: SubscriptionState? = null,
)
