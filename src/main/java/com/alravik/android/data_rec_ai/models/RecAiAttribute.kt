package com.alravik.android.data_rec_ai.models

/**
 * The attributes sent with a reader event: the site it happened on.
 */
data class RecAiAttribute(val siteCode: String)
