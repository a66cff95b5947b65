/*
 * Binds the JSON envelope with Jackson, ignoring unknown fields at both levels; response is typed
 * Any?, so Jackson fills it with its generic maps, lists or values.
 */
package com.alravik.android.core_networking

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The content API's envelope: `{"data": {"response": ...}}`, the response being an entity, a list
 * or a search result.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ContentApiResponse {
    var data: Data? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Data {
        var response: Any? = null
    }
}
