/*
 * Reads the local date and time from a Clock, so passing a fixed Clock makes now() predictable in
 * tests.
 */
package com.alravik.android.news.core.time

import java.time.Clock
import java.time.LocalDateTime

/**
 * The reader's local date and time, read from [clock] (the device's clock and time zone).
 */
class TimeRepository(private val clock: Clock = Clock.systemDefaultZone()) {
    fun now(): LocalDateTime = LocalDateTime.now(clock)
}
