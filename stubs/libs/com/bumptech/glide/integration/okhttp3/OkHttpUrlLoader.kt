// Stand-in for Glide's OkHttp integration (see com/bumptech/glide/Glide.kt): loads URLs through the
// OkHttp client it is given.
package com.bumptech.glide.integration.okhttp3

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoaderFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.InputStream

class OkHttpUrlLoader {
    class Factory(private val client: OkHttpClient) : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun open(model: GlideUrl): InputStream {
            val response = client.newCall(Request.Builder().url(model.url).build()).execute()
            if (!response.isSuccessful) {
                response.close()
                throw IOException("HTTP ${response.code} for ${model.url}")
            }
            return response.body!!.byteStream()
        }
    }
}
