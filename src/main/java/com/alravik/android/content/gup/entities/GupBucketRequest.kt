package com.alravik.android.content.gup.entities

/**
 * The body posted to GUP to replace a user's bucket (followed topics, bookmarks, sports prefs).
 */
interface GupBucketRequest
