package com.alravik.android.news.feature.yoursections

/**
 * The colours of the app's sections, for the views of Your Sections.
 */
interface SectionColorProvider
