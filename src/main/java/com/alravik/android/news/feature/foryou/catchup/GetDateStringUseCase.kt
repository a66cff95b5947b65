/*
 * Formats the time repository's current moment in the device's default locale, so day and month
 * names follow the reader's language. The day of the month is not zero-padded, so the fourth
 * prints as 4.
 */
package com.alravik.android.news.feature.foryou.catchup

import com.alravik.android.news.core.time.TimeRepository
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject

/**
 * Today's date line, such as "Monday, December 14".
 */
class GetDateStringUseCase @Inject constructor(
    private val timeRepository: TimeRepository
) {
    operator fun invoke(): String =
        timeRepository.now().format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.getDefault()))
}
