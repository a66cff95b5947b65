package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A user's GUP bucket.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GupBucketImpl(val attributes: GupBucketAttributesImpl? = null)
