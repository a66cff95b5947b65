/*
 * Holds one alert tag's settings and builds it from a loosely typed map. The @Serializable data
 * class can also be used with kotlinx.serialization, since every field has a default. fromMap
 * reads required strings by direct cast and optional fields leniently, and reports bad input as
 * InvalidEntityException.
 */
package com.alravik.android.configuration.entities

import com.alravik.android.exceptions.InvalidEntityException
import kotlinx.serialization.Serializable

@Serializable
data class AlertTag(
    var prefKey: String = "",
    var name: String = "",
    var summary: String = "",
    var description: String = "",
    var internalName: String = "",
    var omnitureName: String = "",
    var analyticsName: String = "",
    var isOnByDefault: Boolean = false,
    var requiresSubscription: Boolean = false,
    var localBehavior: LocalBehavior? = null
) {
    companion object {
        @JvmStatic
        @Throws(InvalidEntityException::class)
        fun fromMap(input: Map<String, Any?>): AlertTag {
            try {
                // prefKey, name, description, internalName, omnitureName and analyticsName must be
                // present strings, while summary falls back to "". The flags come from
                // "onByDefault" and "requiresSubscription" and are true only for a Boolean true,
                // so the string "true" gives false.
                return AlertTag(
                        prefKey = input["prefKey"] as String,
                        name = input["name"] as String,
                        summary = input["summary"] as? String ?: "",
                        description = input["description"] as String,
                        internalName = input["internalName"] as String,
                        omnitureName = input["omnitureName"] as String,
                        analyticsName = input["analyticsName"] as String,
                        isOnByDefault = input["onByDefault"] as? Boolean == true,
                        requiresSubscription = input["requiresSubscription"] as? Boolean == true,
                        localBehavior = (input["localBehavior"] as? Map<String, Any?>)?.let {
                            // A nested map is handed to LocalBehavior.fromMap; an absent or
                            // non-map entry leaves localBehavior null.
                            LocalBehavior.fromMap(
                                    it
                            )
                        }
                )
            } catch (e: ClassCastException) {
                // Both catches wrap the cause, so callers handle a single exception type.
                throw InvalidEntityException("Element is wrong type", e)
            } catch (e: NullPointerException) {
                throw InvalidEntityException("Missing required element", e)
            }
        }
    }
}
