/*
 * Constants only, and each value equals its own name, so a key reads the same in code and in a
 * bundle.
 */
package com.alravik.android.utils;

/**
 * Keys of the intent extras and arguments that screens, receivers and fragments hand one another.
 */
public final class StringTags {
    public static final String ALERT_ACTION_IS_DELETE = "ALERT_ACTION_IS_DELETE";
    public static final String ALERT_CANCEL = "ALERT_CANCEL";
    public static final String ALERT_NOTIFICATION_ID = "ALERT_NOTIFICATION_ID";
    public static final String ALERT_TARGET_INTENT = "ALERT_TARGET_INTENT";
    public static final String ALERT_UA_BUNDLE = "ALERT_UA_BUNDLE";
    public static final String DEEP_LINK = "DEEP_LINK";
    public static final String DEEP_LINK_QUERY = "DEEP_LINK_QUERY";
    public static final String FORMER_PRINT_USER = "FORMER_PRINT_USER";
    public static final String FROM_INITIAL_LAUNCH = "FROM_INITIAL_LAUNCH";
    public static final String SECTION = "SECTION";
    public static final String TITLE = "TITLE";

    /**
     * The private constructor means the class is never instantiated.
     */
    private StringTags() {
    }
}
