package com.alravik.android.content.gup.impl

import com.alravik.android.content.gup.entities.GupBucketRequest

/**
 * Posts [request] as the user's whole bucket.
 */
class GupBucketRequestImpl(val request: GupBucketImpl) : GupBucketRequest
