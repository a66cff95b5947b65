/*
 * Jackson deserializer that fills a fresh GoogleSubscriptionState, built with the winback window,
 * from the parsed JSON. This way every state read carries the day count.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.Parser
import com.alravik.android.content.gup.impl.SubscriptionState
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

/**
 * Reads a Google Play subscription state from GUP, judging winback with
 * [winbackEligibilityDays].
 */
class SubscriptionStateDeserialize(private val winbackEligibilityDays: Double) :
    StdDeserializer<SubscriptionState>(SubscriptionState::class.java) {

    /**
     * readerForUpdating binds the JSON fields onto the given instance instead of constructing one.
     * This keeps the constructor argument, which Jackson could not supply.
     */
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): SubscriptionState =
        Parser.objectMapper
            .readerForUpdating(GoogleBillingService.GoogleSubscriptionState(winbackEligibilityDays))
            .readValue(p)
}
