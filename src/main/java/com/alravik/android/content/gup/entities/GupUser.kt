package com.alravik.android.content.gup.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A user as the GUP user service returns it. A reader who is not signed in has no guid; the
 * anonymous id is still set once GUP has given one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GupUser(
    val guid: String? = null,
    val anonymousId: String? = null,
    val email: String? = null,
    @JsonProperty("fireflyUserId")
    fireflyUserId: String? = null,
    @JsonProperty("newlyCreated")
    val isNewlyCreated: Boolean = false,
    @JsonProperty("licenseType")
    val userLicenseType: String? = null,
    /** The user's licences as GUP sends them, one object per licence. */
    val licenses: List<Map<String, Any?>>? = null,
    val qqids: List<String>? = null,
) {
    /** The user's Firefly id; empty when GUP sent none. */
    val fireflyUserIdString: String = fireflyUserId ?: ""

    /** The user's qqids for ad targeting, comma separated; null when there are none. */
    val commaSeparatedQqid: String?
        get() = qqids?.takeIf { it.isNotEmpty() }?.joinToString(",")

    /** Whether the user holds a licence for the market this user record was fetched for. */
    fun hasMarketAccess(): Boolean = !licenses.isNullOrEmpty()
}
