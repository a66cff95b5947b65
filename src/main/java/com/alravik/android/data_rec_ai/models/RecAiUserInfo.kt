package com.alravik.android.data_rec_ai.models

/**
 * The reader an event belongs to, by their anonymous id.
 */
data class RecAiUserInfo(val anonymousId: String)
