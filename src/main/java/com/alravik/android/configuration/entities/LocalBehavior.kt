/*
 * Turns an untyped map, such as parsed configuration, into a LocalBehavior. A missing or wrongly
 * typed body, title, url or hour becomes InvalidEntityException, so callers catch one failure
 * type.
 */
package com.alravik.android.configuration.entities

import com.alravik.android.exceptions.InvalidEntityException
import kotlinx.serialization.Serializable

@Serializable
class LocalBehavior(
        var weekdays: List<String> = listOf("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"),
        var hour: Int = -1,
        var title: String = "",
        var body: String = "",
        var url: String = "") {

    @Suppress("UNCHECKED_CAST")
    companion object {
        @JvmStatic
        @Throws(InvalidEntityException::class)
        fun fromMap(input: Map<*, *>): LocalBehavior {

            return try {
                val body = input["body"] as String
                val title = input["title"] as String
                val url = input["url"] as String
                // The hour must arrive as an Int. A Long or Double under this key fails the cast
                // instead of being converted.
                val hour = input["hour"] as Int

                val behavior = LocalBehavior(hour = hour, title = title, body = body, url = url)

                (input["weekdays"] as? List<*>)?.let {
                    it.filterIsInstance<String>().let {
                        behavior.weekdays = it
                    }
                }

                behavior
            } catch (e: ClassCastException) {
                throw InvalidEntityException("Element is wrong type", e)
            } catch (e: NullPointerException) {
                throw InvalidEntityException("Missing required element", e)
            }
        }
    }
}
