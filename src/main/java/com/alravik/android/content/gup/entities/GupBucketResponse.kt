package com.alravik.android.content.gup.entities

import com.alravik.android.content.gup.impl.GupBucketImpl
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A user's GUP bucket as GUP answers it; response is null when the user has no bucket yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GupBucketResponse(val response: GupBucketImpl? = null)
