package com.alravik.android.news.features.base.utils

/**
 * The screen a card's saved-article icon is registered with, so the icon can be brought up to
 * date when the content's saved state changes there.
 */
interface IconStatusUpdateRegistrationListener
