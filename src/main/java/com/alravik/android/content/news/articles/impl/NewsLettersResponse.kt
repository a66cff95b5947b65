/*
 * Receives the newsletter list of a JSON response through Jackson; a missing "newsletters" field
 * leaves an empty list rather than null.
 */
package com.alravik.android.content.news.articles.impl

import com.alravik.android.configuration.impl.NewsLetterConfig
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The newsletters that a business unit offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewsLettersResponse {
    var newsletters: List<NewsLetterConfig> = emptyList()
}
