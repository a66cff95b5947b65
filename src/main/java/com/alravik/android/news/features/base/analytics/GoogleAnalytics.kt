/*
 * Holds the string keys used in analytics logging as compile-time constants, grouped into nested
 * objects for event names, a user property name and event parameter names, so callers refer to
 * each key by its path instead of repeating the literal.
 */
package com.alravik.android.news.features.base.analytics

object GoogleAnalytics {
    object Event {
        const val MODULE_IMPRESSION = "module_impression"
        const val MODULE_ARTICLE_TAP = "module_article_tap"
    }

    object UserProperty {
        const val NOTIFICATION_PUSH_SEGMENTS = "d019_notification_push_segments"
    }

    object Param {
        const val ANONYMOUS_ID = "d049_user_anonymous_id"
        const val PLATFORM = "d005_platform"
        const val APPLICATION = "d136_application"
        const val USER_STATUS = "d052_user_status"
        const val PAGE_SITE_CODE = "d031_website_id"
        const val TIME_OF_DAY = "d051_client_time_of_day"
        const val GENERAL_DATA = "d200_general_data"
        const val NAVIGATION_SECTION = "d145_navigation_section"
        const val EVENT_MODULE_NAME = "d020_event_module_name"
    }
}
