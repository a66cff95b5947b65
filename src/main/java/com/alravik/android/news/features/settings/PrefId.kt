/*
 * Gives each settings-screen and test-menu preference an enum constant, grouped by the section
 * comments into notification, general, ad-free, account, help, global, category and test entries;
 * the enum has no fields or methods of its own.
 */
package com.alravik.android.news.features.settings

enum class PrefId {
    /**
     * Declared first, so it has ordinal 0; ordinals follow declaration order, so inserting or
     * moving an entry shifts the ordinal of every entry after it.
     */
    UNKNOWN,

    // Notification Settings
    NOTIFICATIONS,

    // General Settings
    ABOUT_NEW_DESIGN,
    QUIET_TIME,
    QUIET_TO_TIME,
    QUIET_FROM_TIME,
    WEAR_TIME,
    WEAR_MORNING_TREND_TIME,
    WEAR_AFTERNOON_TREND_TIME,
    GENERAL,
    NIGHT_MODE,
    NIGHT_MODE_PREFERENCE,
    OFFLINE_READING,
    SAVED_ARTICLES,
    MY_TOPICS,
    WEATHER_TEMP,
    REVIEW_APP,
    CLEAR_CACHE,

    //  Ad-Free Premium Settings
    AD_FREE_MANAGEMENT,
    AD_FREE_SUBSCRIBE,
    PREMIUM_PLUS_SUBSCRIBE,
    MANAGE_SUBSCRIPTIONS,
    MANAGE_NEWSLETTERS,
    @Suppress("UNUSED")AD_FREE_ACCESS_ACTIVE,

    // Account Management Settings
    ACCOUNT_MANAGEMENT,
    ACCOUNT_MANAGEMENT_LOGIN,
    ACCOUNT_MANAGEMENT_LOGOUT,
    ACCOUNT_MANAGEMENT_SUBSCRIBE,
    ACCOUNT_MANAGEMENT_CREATE_ACCOUNT,
    ACCOUNT_MANAGEMENT_RESET_METER_COUNT,
    ACCOUNT_MANAGEMENT_CLEAR_VIEWED_ARTICLES,
    ACCOUNT_MANAGEMENT_DELETE_ACCOUNT,
    CREATE_ACCOUNT,

    // Help Settings
    HELP,
    EMAIL_SUPPORT,
    FEEDBACK,
    TWITTER_SUPPORT,
    FAQ,
    ACCESSIBILITY_ENABLE,
    ACCESSIBILITY_SUPPORT,
    ETHICAL_PRINCIPLES,
    SUBSCRIPTION_SUPPORT,

    // Global Settings
    ABOUT,
    TERMS_OF_SERVICE,
    PRIVACY_NOTICE,
    CALIFORNIA_PRIVACY_NOTICE,
    AD_CHOICES,
    DO_NOT_SELL,

    // Test Options...
    TEST_OPTIONS,

    //  Categories
    WEAR_CATEGORY,
    NOTIFICATIONS_CATEGORY,
    FOLLOW_TOPICS_CATEGORY,
    QUIET_TIME_CATEGORY,

    // Test Menu Items
    API_ENVIRONMENT,
    GUP_ENVIRONMENT,
    USE_DEV_CDN_APP_CONFIG,

    /**
     * Still part of the test menu group begun above; the blank line does not start a new section.
     */
    ATOMS_CONFIG,
    CONTENT_ACCESS_NAMESPACE,
    FRONT_TEMPLATE_VARIATION,
    AD_SERVER_INSTANCE,
    A9_DEV_MODE,
    GRAVITY_OPTIONS,
    VIEW_ASSET,
    SECTION_FRONT,
    BC_TILE,
    UA_CHANNEL_ID,
    FIREBASE_INSTANCE_ID,
    ADOBE_CLIENT_ID,
    GOOGLE_SUBSCRIPTION_TOKEN,
    URBAN_AIRSHIP_IN_PRODUCTION,
    DEFAULT_HOME,
    LORVEMEX_TEST_MODE,
    SHORT_SESSION,
    CLEAR_SUBSCRIPTIONS,
    BREAKING_NEWS_BANNER,
}
