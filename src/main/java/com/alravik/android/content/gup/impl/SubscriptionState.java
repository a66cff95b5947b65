/*
 * A store-neutral view of a subscription whose concrete type is chosen at run time by the
 * deserializer installed through setDeserializer.
 */
package com.alravik.android.content.gup.impl;

import com.alravik.android.content.Parser;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * The state of an app-store subscription as GUP reports it. Each store reads it into its own type,
 * through the deserializer the store's billing service sets.
 */
public interface SubscriptionState {

    SubscriptionStatus getStatus();

    /**
     * Makes the shared parser read every SubscriptionState with {@code deserializer}; the one set
     * last wins.
     */
    static void setDeserializer(JsonDeserializer<? extends SubscriptionState> deserializer) {
        // Each call adds a fresh module to the shared mapper that holds one deserializer for this
        // interface.
        SimpleModule module = new SimpleModule();
        module.addDeserializer(SubscriptionState.class, deserializer);
        Parser.objectMapper.registerModule(module);
    }
}
