// Stand-in for Glide's Compose integration (com.github.bumptech.glide:compose), which no registry
// here serves: only the member the app calls. It loads the model (a Uri or URL string) off the main
// thread (URLs through the loader registered with the stand-in Glide, see Glide.kt, if there is
// one), decodes it and draws it; nothing is drawn until it has loaded, or if it fails.
package com.bumptech.glide.integration.compose

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.net.URL

@Composable
fun GlideImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val image = remember(model) { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(model) {
        image.value = withContext(Dispatchers.IO) {
            runCatching {
                val uri = Uri.parse(model.toString())
                val stream: InputStream? = when (uri.scheme) {
                    "http", "https" -> Glide.get(context).registry
                        .factory(GlideUrl::class.java, InputStream::class.java)?.open(GlideUrl(uri.toString()))
                        ?: URL(uri.toString()).openStream()
                    else -> context.contentResolver.openInputStream(uri)
                }
                stream?.use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
            }.getOrNull()
        }
    }
    image.value?.let { Image(bitmap = it, contentDescription = contentDescription, modifier = modifier) }
}
