package com.alravik.android.content.parsely

/**
 * A post that Parse.ly lists, such as a most read or a recommended one, by the [id] of its
 * content.
 */
data class ParseLyItem(val id: String)
