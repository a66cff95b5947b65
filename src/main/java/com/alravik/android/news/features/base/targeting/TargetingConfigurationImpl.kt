package com.alravik.android.news.features.base.targeting

import com.alravik.android.content.Transformer
import com.alravik.android.exceptions.InvalidEntityException

/**
 * The targeting configuration as read from its feed. The app reads no targeting rule from it yet:
 * a feed that parses is taken as it is.
 */
class TargetingConfigurationImpl : TargetingConfiguration(), Transformer<Map<String, Any?>, TargetingConfigurationImpl> {
    @Throws(InvalidEntityException::class)
    override fun transform(input: Map<String, Any?>): TargetingConfigurationImpl = this
}
