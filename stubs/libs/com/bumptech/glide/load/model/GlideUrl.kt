// Stand-in for Glide's URL model (see com/bumptech/glide/Glide.kt).
package com.bumptech.glide.load.model

class GlideUrl(val url: String)
