package com.alravik.android.data_rec_ai.models

/**
 * One story a reader event is about.
 */
data class RecAiProductDetail(val product: RecAiProduct)
