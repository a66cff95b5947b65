package com.alravik.android.data_rec_ai.models

/**
 * A story as Rec AI knows it, by its content [id].
 */
data class RecAiProduct(val id: String)
