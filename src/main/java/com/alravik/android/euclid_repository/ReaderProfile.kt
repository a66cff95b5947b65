package com.alravik.android.euclid_repository

/**
 * How many contents the reader read per section, and the sections suggested to them.
 */
data class ReaderProfile(
    val sectionConsumeCount: Map<String, Int>,
    val suggestedSections: Set<String>
)
