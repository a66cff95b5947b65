// Stand-in for Glide's loader registry (see Glide.kt): model class and data class to loader factory.
package com.bumptech.glide

import com.bumptech.glide.load.model.ModelLoaderFactory

class Registry {
    private val factories = mutableListOf<Triple<Class<*>, Class<*>, ModelLoaderFactory<*, *>>>()

    @Synchronized
    fun <Model, Data> append(modelClass: Class<Model>, dataClass: Class<Data>, factory: ModelLoaderFactory<Model, Data>): Registry {
        factories.add(Triple(modelClass, dataClass, factory))
        return this
    }

    /** The first factory registered for this model and data class, or null. */
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <Model, Data> factory(modelClass: Class<Model>, dataClass: Class<Data>): ModelLoaderFactory<Model, Data>? =
        factories.firstOrNull { it.first == modelClass && it.second == dataClass }?.third as ModelLoaderFactory<Model, Data>?
}
