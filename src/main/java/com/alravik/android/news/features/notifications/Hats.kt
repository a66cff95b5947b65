/*
 * Pairs each notification label with the push segment string that selects it and the title text
 * shown.
 */
package com.alravik.android.news.features.notifications

/**
 * The labels a notification can carry above its headline, with the push segment that asks for them.
 */
enum class Hats(val segment: String, val title: String) {
    BreakingNews("breaking", "Breaking"),
    ForSubscribers("subscribers", "For Subscribers"),
}
