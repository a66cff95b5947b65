/*
 * Jackson builds this as FallbackTopicImpl, per @JsonDeserialize. Both fields are nullable, so a
 * topic may lack either one.
 */
package com.alravik.android.configuration.entities

import com.alravik.android.configuration.impl.FallbackTopicImpl
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * A topic a personalized module shows when the reader follows none: its front id and name.
 */
@JsonDeserialize(`as` = FallbackTopicImpl::class)
interface FallbackTopic {
    val front: String?
    val name: String?
}
