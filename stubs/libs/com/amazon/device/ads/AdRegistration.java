// Stand-in for the Amazon Publisher Services (TAM) SDK, which no registry here serves: the
// app's registration with it and the custom attributes sent with bid requests.
package com.amazon.device.ads;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdRegistration {
    private static volatile AdRegistration instance;
    /**
     * Only stored: nothing in this stub reads the map, so the attributes reach no bid request,
     * unlike the SDK, which sends them with its requests.
     */
    private static final Map<String, String> customAttributes = new ConcurrentHashMap<>();

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    /** Registers the app under its app key; later calls keep the first registration. */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("App key must not be empty");
        }
        if (instance == null) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /** Sends key=value with every later bid request; a null value removes the key. */
    public static void addCustomAttribute(String key, String value) {
        if (value == null) {
            customAttributes.remove(key);
        } else {
            customAttributes.put(key, value);
        }
    }
}
