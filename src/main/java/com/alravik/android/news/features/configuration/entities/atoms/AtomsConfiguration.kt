/*
 * getAtomsConfig reads the modules once and keeps them in atomsModules, and later calls return
 * what is held. loadAtomsConfig fetches from the configuration server and replaces the held
 * modules only when the response parses. Both paths go through parse, which reads only the
 * "modules" element and reports every failure as InvalidEntityException. The SKU functions read
 * ApplicationConfiguration on every call and keep nothing.
 */
package com.alravik.android.news.features.configuration.entities.atoms

import android.content.Context
import android.util.Log

import com.alravik.android.configuration.entities.AtomsConfig
import com.alravik.android.configuration.entities.IabSku
import com.alravik.android.configuration.impl.AtomsModule
import com.alravik.android.content.Parser
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.ApplicationConfiguration

import java.io.File

/**
 * The atoms configuration: the texts of the app's subscription modals and prompts, as modules by
 * name ({"modules": {"abandon-dialog": {...}, ...}}), read from the cached download or the
 * bundled R.raw.atoms_config. It also answers which products can be bought, from the Firefly
 * settings of the app configuration.
 */
object AtomsConfiguration : AtomsConfig {
    private const val TAG = "AtomsConfiguration"
    /**
     * Serves two purposes: it is the cache name handed to ContentRetriever, and, joined to
     * filesDir, it is the file deleted when its content can't be parsed.
     */
    private const val FILE_NAME = "/atoms_config.js"

    /**
     * Volatile, so a value written in the load callback is seen by readers on other threads. Null
     * means no configuration has been read yet.
     */
    @Volatile
    private var atomsModules: Map<String, AtomsModule>? = null

    /** The modules in use; empty until a configuration is read. */
    override val modules: Map<String, AtomsModule>
        get() = atomsModules ?: emptyMap()

    /** The modules in use, read from the cached download or the bundled copy when none are held. */
    @JvmStatic
    fun getAtomsConfig(context: Context): Map<String, AtomsModule> {
        // The check and the assignment are not atomic, so two concurrent first calls may both
        // read, and the last assignment wins.
        if (atomsModules == null) {
            atomsModules = try {
                parse(ContentRetriever.getUntyped(context, FILE_NAME, R.raw.atoms_config))
            } catch (e: InvalidEntityException) {
                Log.w(TAG, "Cached atoms configuration can't be read", e)
                // Deleting the unreadable cached download before the second read lets that read
                // reach the bundled copy instead of failing on the same file again.
                File(context.filesDir, FILE_NAME).delete()
                try {
                    parse(ContentRetriever.getUntyped(context, FILE_NAME, R.raw.atoms_config))
                } catch (e2: InvalidEntityException) {
                    Log.e(TAG, "Atoms configuration can't be read", e2)
                    // When both reads fail, atomsModules stays null. modules then answers an empty
                    // map, and the next call tries both reads again.
                    null
                }
            }
        }
        // Returning through modules turns a null result into an empty map.
        return modules
    }

    /**
     * Fetches the configuration; a response that parses replaces the modules in use before the
     * listener hears it, one that doesn't reaches the listener as an error.
     */
    @JvmStatic
    fun loadAtomsConfig(context: Context, listener: ContentRetrievalListener<Map<String, AtomsModule>>?) {
        val appContext = context.applicationContext
        // trimEnd('/') leaves exactly one slash before "files", so a base of "x/" or "x" both give
        // "x/files/atoms_config.js".
        val url = appContext.getString(R.string.config_server_url).trimEnd('/') + "/files/atoms_config.js"
        ContentRetriever.loadUntyped(url, FILE_NAME, object : ContentRetrievalListener<Map<String, Any?>?> {
            override fun onResponse(data: Map<String, Any?>?) {
                try {
                    val parsed = parse(data)
                    // The held modules are replaced before the listener is told, so a listener
                    // that reads modules or calls getAtomsConfig sees the new value.
                    atomsModules = parsed
                    listener?.onResponse(parsed)
                } catch (e: InvalidEntityException) {
                    // Removes the file under the cache name so a later getAtomsConfig can't read
                    // this unparseable response from it. The modules already in use are kept.
                    File(appContext.filesDir, FILE_NAME).delete()
                    listener?.onError(e)
                }
            }

            override fun onError(e: Exception) {
                // A fetch error passes straight to the listener. This callback leaves the held
                // modules and the cached file as they were.
                listener?.onError(e)
            }
        })
    }

    /** The products that give access to content. */
    @JvmStatic
    fun getAccessSkus(): List<IabSku> =
        ApplicationConfiguration.getAppConfig().fireFlyConfig.accessSubscriptions.orEmpty()

    /** The products of each feature, by feature id. */
    @JvmStatic
    fun getFeatureSkus(): Map<String, List<IabSku>> =
        ApplicationConfiguration.getAppConfig().fireFlyConfig.featureSubscriptions.orEmpty()

    /** The product ids of every access and feature product, each once. */
    @JvmStatic
    fun getAllSkus(): List<String> =
        (getAccessSkus() + getFeatureSkus().values.flatten()).map { it.sku }.distinct()

    /** True when the feature has at least one product. */
    @JvmStatic
    fun isFeaturePurchasable(featureId: String): Boolean = !getFeatureSkus()[featureId].isNullOrEmpty()

    /**
     * A null map, or a "modules" value that is missing or not a map, fails before Jackson runs.
     * Jackson's IllegalArgumentException on a mismatched entry is rewrapped, so callers catch only
     * InvalidEntityException.
     */
    @Throws(InvalidEntityException::class)
    private fun parse(map: Map<String, Any?>?): Map<String, AtomsModule> {
        val modules = map?.get("modules") as? Map<*, *>
            ?: throw InvalidEntityException("Missing required element modules")
        return try {
            Parser.objectMapper.convertValue(
                modules,
                Parser.objectMapper.typeFactory.constructMapType(Map::class.java, String::class.java, AtomsModule::class.java)
            )
        } catch (e: IllegalArgumentException) {
            throw InvalidEntityException("Element can't be read: " + e.message, e)
        }
    }
}
