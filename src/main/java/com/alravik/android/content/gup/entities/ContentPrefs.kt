/*
 * Jackson reads this interface as ContentPrefsImpl because of the JsonDeserialize annotation, so a
 * bucket's contentPrefs lists parse without type info.
 */
package com.alravik.android.content.gup.entities

import com.alravik.android.content.gup.impl.ContentPrefsImpl
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * One followed item of a GUP bucket's content prefs, for example a followed topic.
 */
@JsonDeserialize(`as` = ContentPrefsImpl::class)
interface ContentPrefs {
    val id: String
    val displayName: String
    val type: String
}
