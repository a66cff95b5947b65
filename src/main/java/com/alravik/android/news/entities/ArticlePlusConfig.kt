package com.alravik.android.news.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * The "articlePlusConfig" object of the app configuration. The app reads none of its values yet,
 * so none are bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ArticlePlusConfig : Serializable
