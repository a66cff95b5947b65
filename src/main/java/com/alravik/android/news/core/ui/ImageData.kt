/*
 * Holds an image source, a uri or a bitmap, with its accessibility description.
 */
package com.alravik.android.news.core.ui

import android.net.Uri
import androidx.compose.ui.graphics.ImageBitmap

data class ImageData(
    val contentDescription: String?,
    val uri: Uri? = null,
    val bitmap: ImageBitmap? = null
)
