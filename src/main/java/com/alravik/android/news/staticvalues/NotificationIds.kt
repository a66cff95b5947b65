/*
 * Hands out notification ids: a shared counter for one-off notifications and stable hash ids for
 * content.
 */
package com.alravik.android.news.staticvalues

import java.util.concurrent.atomic.AtomicInteger

/** Ids of notifications that replace nothing, counted up from here. */
private val nextId = AtomicInteger(1000)

fun nextNotificationId(): Int = nextId.getAndIncrement()

/** The notification id of a content id, so that the same content always has the same notification. */
fun String.toNotificationId(): Int = hashCode()

/**
 * 42L goes through "42" and so gets that string's id, 52*31+50 = 1662.
 */
fun Long.toNotificationId(): Int = toString().toNotificationId()
