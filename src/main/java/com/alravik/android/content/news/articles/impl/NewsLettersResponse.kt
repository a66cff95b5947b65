package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The newsletters that a business unit offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewsLettersResponse
