/*
 * Holds the one Jackson ObjectMapper that content entities are read with, plus a single worker
 * thread for parsing. The mapper understands Kotlin constructors and their defaults, and skips
 * JSON fields that no class declares. Mixins and modules added to it later apply to every caller
 * at once, because every caller shares the same instance.
 */
package com.alravik.android.content;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared JSON mapper of the content entities, and the thread that content is parsed on.
 */
public final class Parser {
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .registerModule(new KotlinModule.Builder().build())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * A single thread, so parse jobs run one at a time in the order they are submitted.
     */
    private static final ExecutorService parserExecutor = Executors.newSingleThreadExecutor();

    private Parser() {
    }

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public static ExecutorService getParserExecutor() {
        return parserExecutor;
    }

    /**
     * Parses {@code target} as if it carried the Jackson annotations of {@code mixin}.
     */
    public static void addAnnotation(Class<?> target, Class<?> mixin) {
        objectMapper.addMixIn(target, mixin);
    }
}
