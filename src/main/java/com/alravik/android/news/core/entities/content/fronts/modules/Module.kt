/*
 * Identifies a front module by a string id: recognized ids are KnownId entries, and any other
 * string is wrapped as UnknownId, so unrecognized values still fit the Id interface.
 */
package com.alravik.android.news.core.entities.content.fronts.modules

data class Module(val id: Module.Id) {
    interface Id {
        val value: String
    }

    @JvmInline
    value class UnknownId(override val value: String) : Id

    enum class KnownId(override val value: String) : Id {
        Discover("discover"),
        EditorsPicks("editorsPicks"),
        ForYou("forYou"),
        Horoscopes("horoscopes"),
        MoreStories("moreStories"),
        Recommended("recommended"),
        Sports("sports"),
        Trending("trending"),
        Weather("weather"),
        YourPublications("yourPublications"),
        YourSavedStories("yourSavedStories"),
        YourTopics("yourTopics")
    }
}
