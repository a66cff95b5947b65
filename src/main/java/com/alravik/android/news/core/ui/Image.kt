/*
 * Renders ImageData in Compose, loading a uri through Glide or drawing a bitmap directly. The
 * preview draws a placeholder resource through the bitmap path.
 */
package com.alravik.android.news.core.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import com.bumptech.glide.integration.compose.GlideImage

@Composable
fun Image(
    imageData: ImageData,
    modifier: Modifier = Modifier
) {
    // uri takes priority when both are set; with neither, nothing is drawn and no space is taken.
    when {
        imageData.uri != null -> GlideImage(
            model = imageData.uri,
            contentDescription = imageData.contentDescription,
            modifier = modifier
        )

        imageData.bitmap != null -> Image(
            bitmap = imageData.bitmap,
            contentDescription = imageData.contentDescription,
            modifier = modifier
        )
    }
}

@AdPreviews
@RailSizePreviews
@PduxPreviews
@Composable
fun ImagePreview() {
    Image(
        imageData = ImageData(
            contentDescription = null,
            bitmap = ImageBitmap.imageResource(id = R.drawable.imageview_placeholder_large)
        )
    )
}
