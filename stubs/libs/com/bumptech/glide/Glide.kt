// Stand-in for Glide (com.github.bumptech.glide:glide), which no registry here serves: only what the
// app calls. It holds the registry of model loaders that the app's image client is registered in;
// the stand-in GlideImage loads URLs through it.
package com.bumptech.glide

import android.content.Context

class Glide private constructor() {
    val registry = Registry()

    companion object {
        private val instance = Glide()

        @JvmStatic
        fun get(context: Context): Glide = instance
    }
}
