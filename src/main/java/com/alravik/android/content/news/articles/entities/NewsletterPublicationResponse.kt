package com.alravik.android.content.news.articles.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The answer to a newsletter subscription.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewsletterPublicationResponse
