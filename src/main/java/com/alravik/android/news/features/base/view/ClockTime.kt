/*
 * Holds a picked time of day, and the callback that delivers a from–to range of such times.
 */
package com.alravik.android.news.features.base.view

import java.util.Calendar

/** A time of day, to the minute. */
class ClockTime(val hour: Int, val minute: Int) {
    constructor(calendar: Calendar) : this(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])
}

/** Hears the range chosen in a [TimeRangePickerDialog]. */
interface OnTimeRangeSetListener {
    fun onTimeSet(fromTime: ClockTime, toTime: ClockTime)
}
