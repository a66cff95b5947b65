/*
 * Checks that getDayOfWeek names the weekday of a Calendar's date. The test expects the two chosen
 * dates to be a Monday and a Sunday.
 */
package com.alravik.android.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class CalendarDateTimeUtilityKtTest {
    @Test
    fun dayOfWeekIsNamedFromTheCalendar() {
        // set(year, month, day) changes only the date and keeps the current time of day.
        val monday = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 14) }
        val sunday = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 20) }
        assertEquals("Monday", CalendarDateTimeUtilityKt.getDayOfWeek(monday))
        assertEquals("Sunday", CalendarDateTimeUtilityKt.getDayOfWeek(sunday))
    }
}
