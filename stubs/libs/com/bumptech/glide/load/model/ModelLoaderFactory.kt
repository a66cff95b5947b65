// Stand-in for Glide's model loader factory (see com/bumptech/glide/Glide.kt): opens a model's data.
package com.bumptech.glide.load.model

interface ModelLoaderFactory<Model, Data> {
    fun open(model: Model): Data
}
